/*
 * Binds city rows and shows the letter header only on the first row of each letter. groupByLetter
 * must run after the data changes and before binding, or every header stays hidden.
 */
package unnamed

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.bus.bean.ZNAdressManagerBean

/**
 * 城市列表，按首字母分组：每组第一个城市上方显示字母
 */
class ChooseAreaAdapter(list: MutableList<ZNAdressManagerBean>) :
    BaseQuickAdapter<ZNAdressManagerBean, BaseViewHolder>(R.layout.kk_item_choose_area, list) {

    private val letterPositions = HashMap<String, Int>()

    /**
     * 记下每个字母第一个城市的位置（不含头部）
     */
    fun groupByLetter() {
        letterPositions.clear()
        // getOrPut keeps only the first index for each letter, so letters A, A, B give A→0 and
        // B→2.
        data.forEachIndexed { i, bean -> letterPositions.getOrPut(bean.firstLetter.orEmpty()) { i } }
    }

    fun getLetterPosition(letter: String?): Int = letterPositions[letter] ?: -1

    override fun convert(holder: BaseViewHolder, item: ZNAdressManagerBean) {
        holder.setText(R.id.tvLetter, item.firstLetter).setText(R.id.tvCity, item.city)
        // The check compares by reference, so only the exact bean at the recorded position shows
        // the header.
        val first = data.getOrNull(getLetterPosition(item.firstLetter)) === item
        holder.getView<View>(R.id.tvLetter).visibility = if (first) View.VISIBLE else View.GONE
    }
}
