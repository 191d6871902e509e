/*
 * Stand-in for the row holder of the RecyclerView adapter library v3 (com.chad.library), which no
 * registry here serves. Only the members the app calls.
 */
package com.chad.library.adapter.base.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Returns findViewById's result as is; the library throws IllegalStateException when no view
     * has this id.
     */
    fun <T : View> getView(viewId: Int): T = itemView.findViewById(viewId)

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }
}
