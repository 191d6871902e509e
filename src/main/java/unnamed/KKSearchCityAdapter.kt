/*
 * Binds city names and colours the first occurrence of the keyword with colorAccent. setKeyword
 * does not refresh the list, so rows already bound keep their old colouring until they are bound
 * again.
 */
package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.bus.bean.ZNAdressManagerBean

/**
 * 城市搜索结果，关键字高亮
 */
class KKSearchCityAdapter(layoutResId: Int) :
    BaseQuickAdapter<ZNAdressManagerBean, BaseViewHolder>(layoutResId) {

    private var keyword = ""

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    override fun convert(holder: BaseViewHolder, item: ZNAdressManagerBean) {
        val city = item.city.orEmpty()
        val text = SpannableString(city)
        // indexOf("") would return 0, so an empty keyword is skipped to avoid a zero-length span.
        val start = if (keyword.isEmpty()) -1 else city.indexOf(keyword)
        if (start >= 0) {
            // Only the first match is coloured; for the city 南京 with the keyword 京, start is 1 and
            // the span covers 1 to 2.
            text.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(holder.itemView.context, R.color.colorAccent)),
                start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.setText(R.id.tvSearchCity, text)
    }
}
