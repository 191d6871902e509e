/*
 * Stand-in for BaseQuickAdapter of the RecyclerView adapter library v3 (com.chad.library), which
 * no registry here serves. Only the members the app calls: a row layout and data list, convert,
 * setList, one header view, an empty view and the item click.
 */
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    companion object {
        const val HEADER_VIEW = 0x10000111
        const val EMPTY_VIEW = 0x10000555
    }

    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    private var headerView: View? = null
    private var emptyLayoutResId = 0
    private var onItemClickListener: OnItemClickListener? = null

    protected abstract fun convert(holder: VH, item: T)

    fun setList(list: Collection<T>?) {
        data = list?.toMutableList() ?: arrayListOf()
        notifyDataSetChanged()
    }

    /**
     * Keeps one header, replacing any earlier one; the library stacks added headers in its header
     * layout.
     */
    fun addHeaderView(view: View) {
        headerView = view
        notifyDataSetChanged()
    }

    fun setEmptyView(layoutResId: Int) {
        emptyLayoutResId = layoutResId
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    private fun headerCount() = if (headerView == null) 0 else 1

    private fun showEmpty() = emptyLayoutResId != 0 && data.isEmpty()

    /**
     * With the empty view shown this still counts the header, giving 2 items; the library by
     * default shows only the empty view unless headerWithEmptyEnable is set.
     */
    override fun getItemCount(): Int = headerCount() + if (showEmpty()) 1 else data.size

    override fun getItemViewType(position: Int): Int = when {
        position < headerCount() -> HEADER_VIEW
        showEmpty() -> EMPTY_VIEW
        else -> 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = when (viewType) {
            HEADER_VIEW -> headerView!!.also { (it.parent as? ViewGroup)?.removeView(it) }
            EMPTY_VIEW -> LayoutInflater.from(parent.context).inflate(emptyLayoutResId, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        }
        val holder = BaseViewHolder(view) as VH
        if (viewType == 0) {
            view.setOnClickListener {
                val position = holder.adapterPosition - headerCount()
                if (position >= 0) onItemClickListener?.onItemClick(this, it, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) == 0) convert(holder, data[position - headerCount()])
    }
}
