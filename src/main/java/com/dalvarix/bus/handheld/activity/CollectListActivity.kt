/*
 * Lists the saved favorite lines held by FavoriteDialog. Tapping a row opens BusMapActivity with
 * that favorite's uid. Tapping its cancel view removes the favorite from FavoriteDialog, reloads
 * the whole list from getFavorites() and posts CollectEventbus so the home station list reloads.
 * The empty view appears whenever the list holds no entries.
 */
package com.dalvarix.bus.handheld.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.base.BaseActivity
import com.dalvarix.bus.handheld.bus.bean.CollectEventbus
import org.greenrobot.eventbus.EventBus
import unnamed.FavoriteDialog
import unnamed.ToastUtils

/**
 * 我的收藏：点击查看线路，可取消收藏
 */
class CollectListActivity : BaseActivity() {

    private val collectAdapter = object : BaseQuickAdapter<FavoriteDialog.Favorite, BaseViewHolder>(R.layout.collect_line_item) {
        override fun convert(holder: BaseViewHolder, item: FavoriteDialog.Favorite) {
            holder.setText(R.id.tv_line_name, item.name)
            // A new listener is bound each time a row is bound and captures that row's item, so a
            // recycled view cancels the item it currently shows.
            holder.getView<View>(R.id.tv_uncollect).setOnClickListener {
                //取消收藏
                FavoriteDialog.remove(item.uid)
                ToastUtils.show("已取消收藏")
                // Rereading the list, rather than removing one row, keeps the adapter in step with
                // what FavoriteDialog holds.
                setList(FavoriteDialog.getFavorites())
                EventBus.getDefault().post(CollectEventbus())
            }
        }
    }

    override fun setLayoutId() = R.layout.collect_list_activity

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        val rv = findViewById<RecyclerView>(R.id.rc_collect)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = collectAdapter
        collectAdapter.setEmptyView(R.layout.collect_empty_view)
        collectAdapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(this, BusMapActivity::class.java)
            intent.putExtra("uid", (adapter.data[position] as FavoriteDialog.Favorite).uid)
            startActivity(intent)
        }
    }

    override fun initData() {
        collectAdapter.setList(FavoriteDialog.getFavorites())
    }
}
