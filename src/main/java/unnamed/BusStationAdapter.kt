/*
 * Each station row builds a new BusLineAdapter for its nested RecyclerView and fills it with the
 * station's line names. A line tap is forwarded as the line name to onItemClick. A collect tap is
 * forwarded together with that row's BusLineAdapter, so the caller can refresh just the tapped
 * line.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.bus.bean.HomeBusStationBean

/**
 * 首页站点列表：站名，下面每条线路一行
 */
class BusStationAdapter : BaseQuickAdapter<HomeBusStationBean, BaseViewHolder>(R.layout.home_bus_station_item) {

    private var onItemClick: ((String) -> Unit)? = null
    private var onCollect: ((line: String, type: Int, position: Int, lineAdapter: BusLineAdapter) -> Unit)? = null

    fun setOnItemClick(listener: (String) -> Unit) {
        onItemClick = listener
    }

    fun setOnCollect(listener: (line: String, type: Int, position: Int, lineAdapter: BusLineAdapter) -> Unit) {
        onCollect = listener
    }

    override fun convert(holder: BaseViewHolder, item: HomeBusStationBean) {
        holder.setText(R.id.tv_station_name, item.name)
        // Because each bind creates a new nested adapter, a recycled row only carries listeners
        // for the station it now shows.
        val lineAdapter = BusLineAdapter()
        lineAdapter.setItemClickListener { line -> onItemClick?.invoke(line) }
        lineAdapter.setCollectListener { line, type, position -> onCollect?.invoke(line, type, position, lineAdapter) }
        val rv = holder.getView<RecyclerView>(R.id.rc_bus_line)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = lineAdapter
        lineAdapter.setList(item.mutableList)
    }
}
