/*
 * Shows each POI's name and address and passes the tapped POI to the handler given to
 * setOnItemClick.
 */
package unnamed

import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvarix.bus.handheld.R

/**
 * 搜索结果、搜索记录列表
 */
class SearchBusAdapter : BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.search_bus_item) {

    private var onItemClick: ((PoiInfo) -> Unit)? = null

    init {
        // onItemClick is read at tap time, so the handler may be set after construction; taps
        // before that do nothing.
        setOnItemClickListener { _, _, position -> onItemClick?.invoke(data[position]) }
    }

    fun setOnItemClick(onItemClick: (PoiInfo) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun convert(holder: BaseViewHolder, item: PoiInfo) {
        holder.setText(R.id.tv_search_bus_name, item.name)
            .setText(R.id.tv_search_bus_address, item.address)
    }
}
