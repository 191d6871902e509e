/*
 * Lists the saved addresses from CityStore. A tap makes that city current, tells EventBus
 * subscribers with CityChangeEventbus(2), and closes the host activity.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.bus.bean.CityChangeEventbus
import com.dalvarix.bus.handheld.bus.bean.ZNAdressManagerBean
import org.greenrobot.eventbus.EventBus

/**
 * 保存的地址，点击选择该城市
 */
class SelectAddressFragment : Fragment() {
    private var fromType = 1       //来自TYPE_DEFAULT=0,TYPE_ALTERNATE=1

    fun setFromType(fromType: Int) {
        this.fromType = fromType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kk_fragment_select_address, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The keyword stays empty here, so no name is highlighted.
        val adapter = KKSearchCityAdapter(R.layout.kk_item_search_address)
        adapter.setList(CityStore.getAddressList())
        adapter.setOnItemClickListener { a, _, position ->
            val bean = a.data[position] as ZNAdressManagerBean
            // The city is saved before the event is posted, so a subscriber that reads
            // CityUtils.getCity sees the chosen city.
            CityUtils.saveCity(bean.city!!)
            EventBus.getDefault().post(CityChangeEventbus(2))
            requireActivity().finish()
        }
        view.findViewById<RecyclerView>(R.id.rvAddress).run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }
}
