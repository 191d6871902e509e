/*
 * Shows one bus line's name and its stops in order. The BusLineSearch is created with the
 * activity. initData registers its result listener first, then takes one of two routes. With a
 * "uid" extra it searches that line directly. Without one it runs a BusQueryHelper keyword search
 * on "stationName" and passes the first hit's uid into the same line search. A result fills the
 * title and the station adapter, a failure at either stage only shows a toast, and onDestroy
 * destroys the search object.
 */
package com.dalvarix.bus.handheld.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.search.busline.BusLineResult
import com.baidu.mapapi.search.busline.BusLineSearch
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.PoiResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.base.BaseActivity
import unnamed.BusQueryHelper
import unnamed.ToastUtils

/**
 * 公交线路：线路名和依次经过的站点（extra "uid"，或首页的线路名 "stationName"）
 */
class BusMapActivity : BaseActivity() {

    private val busLineSearch = BusLineSearch.newInstance()

    private val stationAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.bus_map_station_item) {
        override fun convert(holder: BaseViewHolder, item: String) {
            // Rows are numbered from 1, so adapterPosition 0 shows as "1. name".
            holder.setText(R.id.tv_station_name, "${holder.adapterPosition + 1}. $item")
        }
    }

    override fun setLayoutId() = R.layout.bus_map_activity

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        val rv = findViewById<RecyclerView>(R.id.rc_station)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = stationAdapter
    }

    override fun initData() {
        // The listener is set before searchBusLine is called on either route, so every result has
        // a handler.
        busLineSearch.setOnGetBusLineSearchResultListener(object : OnGetBusLineSearchResultListener {
            override fun onGetBusLineResult(result: BusLineResult?) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtils.show("对不起，没有搜索到相关数据！")
                    return
                }
                findViewById<TextView>(R.id.tv_line_name).text = result.busLineName
                stationAdapter.setList(result.stations)
            }
        })
        // The uid extra takes priority, and the early return stops the keyword lookup from also
        // running.
        val uid = intent.getStringExtra("uid")
        if (uid != null) {
            busLineSearch.searchBusLine(uid)
            return
        }
        // 首页只传线路名：先检索出该线路的 uid
        BusQueryHelper.query(intent.getStringExtra("stationName") ?: "", object : BusQueryHelper.BusQueryCallback {
            override fun onResult(poiResult: PoiResult?) {
                if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtils.show("对不起，没有搜索到相关数据！")
                    return
                }
                busLineSearch.searchBusLine(poiResult.allPoi[0].uid)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        busLineSearch.destroy()
    }
}
