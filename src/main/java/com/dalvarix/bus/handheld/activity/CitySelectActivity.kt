/*
 * Shows a city picker that lists stored cities grouped by initial letter, offers a search box and
 * can set the city from the device location. A header row holds the location label and a one-page
 * ViewPager2. Choosing from the list or the search results saves the city and posts
 * CityChangeEventbus(2) or (3). A location success posts CityChangeEventbus(1), and each of these
 * paths then finishes. The location path starts in requestLocation, which sets isRequLocation and
 * registers the shared observer. onBackPressed and onDestroy unregister that observer.
 */
package com.dalvarix.bus.handheld.activity

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.base.BaseActivity
import com.dalvarix.bus.handheld.bus.bean.CityChangeEventbus
import com.dalvarix.bus.handheld.bus.bean.ZNAdressManagerBean
import com.dalvarix.bus.handheld.bus.utils.SideLetterBar

import java.util.ArrayList
import java.util.Observable
import java.util.Observer

import unnamed.PermissionDialog
import unnamed.CalendarHelper
import unnamed.CityUtils
import unnamed.ToastUtils
import unnamed.CityStore
import unnamed.LocationHelper
import org.greenrobot.eventbus.EventBus
import unnamed.PermissionUtils
import unnamed.NetworkUtils
import unnamed.ClickUtils
import unnamed.ChooseAreaAdapter
import unnamed.KKBaseFragmentAdapter
import unnamed.SelectAddressFragment
import unnamed.KKSearchCityAdapter
import unnamed.KKLocationDialog

/**
 * @description: 选择城市
 */
class CitySelectActivity : BaseActivity() {
    /**
     * Window in milliseconds within which isFastDoubleClick treats a second call as a repeat.
     */
    private val DOUBLE_CLICK_TIME_DELTA: Long = 300//milliseconds
    /**
     * Updated only when a call falls outside the window, so repeats measure from the last accepted
     * call.
     */
    private var lastClickTime: Long = 0
    /**
     * Set true by requestLocation and never reset here, so LocationObserver ignores helper updates
     * until the user has asked for a location.
     */
    private var isRequLocation = false
    /**
     * Read from the intent in initView, with TYPE_ALTERNATE as the default, and handed to
     * SelectAddressFragment.
     */
    private var fromType = 1       //来自TYPE_DEFAULT=0,TYPE_ALTERNATE=1
    /**
     * Inflated only when the city list is non-empty; every later header lookup is null-safe and
     * does nothing otherwise.
     */
    private var headerView: View? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mAdapter: ChooseAreaAdapter? = null

    private lateinit var viewpagerAdapter: KKBaseFragmentAdapter
    private var locationDialog: KKLocationDialog? = null
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Built on first access in initView, where the search RecyclerView is wired.
     */
    private val searchAddressAdapter: KKSearchCityAdapter by lazy {
        KKSearchCityAdapter(R.layout.kk_item_search_address)
    }

    companion object Launcher {
        const val EXTRA_KEY_TYPE = "keyType"
        /**
         * Packs keyType under EXTRA_KEY_TYPE; initView reads it back into fromType.
         */
        fun start(context: Context, keyType: Int) {
            val intent = Intent(context, CitySelectActivity::class.java)
            intent.putExtra(EXTRA_KEY_TYPE, keyType)
            context.startActivity(intent)
        }

        const val TYPE_DEFAULT = 0
        const val TYPE_ALTERNATE = 1
    }


    override fun initData() {

    }

    override fun initView(bundle: Bundle?) {
        CalendarHelper.setTopPadding(this, findViewById<LinearLayout>(R.id.toolbar))

        fromType = intent.getIntExtra(
            EXTRA_KEY_TYPE,
            TYPE_ALTERNATE
        )

        val cityList = CityStore.getCityList()
        // A null or empty list leaves mAdapter and headerView null, so the letter bar, the
        // location label and the pager stay unwired.
        if (cityList != null && cityList.isNotEmpty()) {
            mAdapter = ChooseAreaAdapter(cityList)

            mAdapter?.let {
                // The data is set before groupByLetter runs, and getLetterPosition later looks
                // letters up on that grouped data.
                it.setList(cityList)
                it.groupByLetter()

                headerView =
                    LayoutInflater.from(this).inflate(R.layout.item_choose_city_header, null)
                it.addHeaderView(headerView!!)

                mLayoutManager = LinearLayoutManager(this)
                (mLayoutManager as LinearLayoutManager).orientation = RecyclerView.VERTICAL

                findViewById<RecyclerView>(R.id.rv_choose_area).layoutManager = mLayoutManager
                findViewById<RecyclerView>(R.id.rv_choose_area).adapter = mAdapter
                findViewById<SideLetterBar>(R.id.sb_choose_area).setOverlay(
                    findViewById<TextView>(
                        R.id.tv_selected_letter
                    )
                )
                findViewById<SideLetterBar>(R.id.sb_choose_area)
                    .setOnLetterChangedListener(object :
                        SideLetterBar.OnLetterChangedListener {
                        override fun onLetterChanged(letter: String?) {
                            // A null or negative position means the letter was not found, and the
                            // list does not scroll.
                            val position = mAdapter?.getLetterPosition(letter)
                            if (position != null && position >= 0) {
                                // Index 0 scrolls to the very top so the header stays visible; any
                                // other index n goes to n+1, e.g. 5 becomes 6, placed flush with
                                // the top edge (offset 0).
                                val i = if (position == 0) {
                                    0
                                } else {
                                    position + 1
                                }
                                mLayoutManager?.run {
                                    scrollToPositionWithOffset(
                                        i,
                                        0
                                    )
                                }
                            }
                        }
                    })
                // A list pick saves the city, posts event code 2 and closes; a null city throws at
                // the !! here.
                mAdapter!!.setOnItemClickListener { adapter, _, position ->
                    val city =
                        adapter.data[position] as ZNAdressManagerBean
                    CityUtils.saveCity(city.city!!)
                    EventBus.getDefault().post(CityChangeEventbus(2))
                    finish()
                }
            }
        }


        // The label prefers the first stored address flagged isLocation; without one it falls back
        // to CityUtils.getCity().
        val bean = CityStore.getAddressList()?.firstOrNull { it.isLocation }
        headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.run {
            if (bean != null) {
                text = bean.city
            } else {
                text = CityUtils.getCity()
            }
        }

        // The pager gets a single SelectAddressFragment carrying the caller's fromType.
        val list = ArrayList<SelectAddressFragment>().apply {
            val f = SelectAddressFragment()
            f.setFromType(fromType)
            add(f)
        }
        viewpagerAdapter = KKBaseFragmentAdapter(this, supportFragmentManager, list)
        headerView?.findViewById<ViewPager2>(R.id.vpSelectAddress)?.adapter = viewpagerAdapter
        // Cancel goes through onBackPressed so the location observer is removed before finishing.
        findViewById<TextView>(R.id.tvCancel).let {
            ClickUtils.singleClick(it) {
                onBackPressed()
            }
        }
        headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.let {
            // Tapping the label asks for location permissions with request code 3, and the
            // callback starts location via requestLocation.
            ClickUtils.singleClick(it) {    // 不耗时单击事件
                PermissionUtils.requestPermissions(
                    this,
                    PermissionUtils.locationPermissions(),
                    3
                ) {
                    requestLocation()
                }
            }
        }


        findViewById<RecyclerView>(R.id.rvSearchAddress).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSearchAddress).adapter = searchAddressAdapter
        searchAddressAdapter.setEmptyView(R.layout.kk_layout_search_empty_view)
        // A search pick saves the city and posts code 3, which separates it from list picks (2)
        // and location (1).
        searchAddressAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ZNAdressManagerBean
            CityUtils.saveCity(bean.city!!)
            EventBus.getDefault().post(CityChangeEventbus(3))
            finish()
        }
        findViewById<EditText>(R.id.etAddress).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Empty text hides the results. The five generic region words are matched exactly and
            // only trigger a toast, leaving the results unchanged. Any other text, even one
            // containing those words, is searched.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val searchString = s.toString()
                if (TextUtils.isEmpty(searchString)) {
                    findViewById<RecyclerView>(R.id.rvSearchAddress).visibility = View.GONE
                } else if ("中国" == searchString || "省" == searchString || "市" == searchString || "区" == searchString || "县" == searchString) {
                    ToastUtils.show("请输入具体城市名称")
                    return
                } else {
                    searchAddressAdapter.setKeyword(searchString)
                    findViewById<RecyclerView>(R.id.rvSearchAddress).visibility = View.VISIBLE
                    // Results come from CityStore.searchCity and replace the adapter's list
                    // through setNewAddressList.
                    val searchAddressList = CityStore.searchCity(searchString)
                    setNewAddressList(searchAddressList)
                }
            }

        })
    }

    override fun setLayoutId(): Int = R.layout.kk_activity_address_select


    /**
     * Every exit passes here. The soft keyboard is hidden from the focused view, or from a fresh
     * View when nothing has focus.
     */
    override fun finish() {
        PermissionUtils.hideSoftInput(currentFocus ?: View(this))
        super.finish()
    }


    /**
     * Code 999 is the settings screen opened by toSystemGPS. The resultCode is ignored, and
     * location restarts only if the GPS provider is now enabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999 && isGps()) {
            requestLocation()
        }
    }

    /**
     * Removes the observer and finishes directly instead of calling super.onBackPressed.
     */
    override fun onBackPressed() {
        LocationHelper.instance.deleteObserver(observer)
        finish()
    }

    /**
     * Cancel only shows a toast. Confirm opens the system location settings under code 999, which
     * onActivityResult handles.
     */
    private fun toSystemGPS() {
        PermissionDialog().apply {
            setCallback(object : PermissionDialog.PermissionDialogCallback {
                override fun onCancel() {
                    ToastUtils.show("请手动选择城市")
                }

                override fun onConfirm() {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    this@CitySelectActivity.startActivityForResult(intent, 999)
                }
            })
        }.show(supportFragmentManager, "")
    }


    /**
     * Checks only the GPS provider, not network-based location.
     */
    private fun isGps(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Shows the progress dialog and sets the flag before starting the helper, so the observer
     * accepts the result once it is registered.
     */
    private fun requestLocation() {
        showLocationDialog()
        // 开启地图定位
        isRequLocation = true
        LocationHelper.instance.startLocation()
        LocationHelper.instance.addLocationObserver(observer)
    }

    /**
     * Label text follows the cause. No network gives a network message and toast. Network with GPS
     * off also opens the settings dialog. Both available means plain failure. The dialog always
     * moves to state 3.
     */
    fun updateLocationFailed() {
        if (NetworkUtils.isAvailable()) {
            if (isGps()) {
                headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = "定位失败"
            } else {              // 引导到系统设置方法

                headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = "GPS未打开"
                ToastUtils.show("请打开系统定位开关")
                toSystemGPS()
            }
        } else {
            headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = "无网络连接"
            ToastUtils.show("请连接网络")
        }
        locationDialog?.updateState(3)
    }

    /**
     * One instance is kept so the object removed in onBackPressed and onDestroy is the same one
     * requestLocation added.
     */
    private val observer: LocationObserver = LocationObserver()

    private inner class LocationObserver :
        Observer {
        override fun update(o: Observable?, arg: Any?) {
            if (!isRequLocation) {
                return
            }
            // The update source is cast to LocationHelper; only state exactly 1 counts as success,
            // and null or any other value goes to updateLocationFailed.
            val info = (o as LocationHelper).getLocationCity()
            val state = info.state
            if (state == null || state != 1) {
                updateLocationFailed()
            } else {
                // Drops a repeated success within 300 ms. The first success finds lastClickTime at
                // 0, records the time and proceeds; a second one 100 ms later is ignored.
                if (isFastDoubleClick()) {

                } else {

                    headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = info.city

                    // State 2 marks success, against 3 for failure in updateLocationFailed.
                    locationDialog?.updateState(2)
                    EventBus.getDefault().post(CityChangeEventbus(1))
                    finish()
                }
            }
        }
    }

    /**
     * The window is inclusive, 0 to 300. With last = 1000, a call at 1250 returns true and keeps
     * 1000. A call at 1400 returns false and stores 1400. A negative gap after a clock change also
     * counts as new.
     */
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        return if (timeD in 0..DOUBLE_CLICK_TIME_DELTA) {
            true
        } else {
            lastClickTime = time
            false
        }
    }

    /**
     * Replaces the whole search result list rather than appending.
     */
    fun setNewAddressList(address: MutableList<ZNAdressManagerBean>) {
        searchAddressAdapter.setList(address)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the observer here covers exits that skip onBackPressed, such as finishing after
        // a pick.
        mHandler.removeCallbacksAndMessages(null)
        LocationHelper.instance.deleteObserver(observer)
    }

    /**
     * Reuses one dialog instance across location requests, shown with an empty tag.
     */
    fun showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = KKLocationDialog()
        }
        locationDialog?.show(supportFragmentManager, "")
    }
}
