/*
 * Runs the home screen: weather, today's date, and the current city's bus stations with the lines
 * that stop there. BaseFragment calls lazyInit on every show, but views, listeners and the
 * EventBus subscription are set up only the first time. onRefresh then calls loadWeather, which
 * also reloads the station list through BusQueryHelper. Locating starts from tv_open once network,
 * GPS and permissions are present, and LocationObserver then saves the city and reloads weather.
 * CollectEventbus and CityChangeEventbus posts from other screens reload stations or weather when
 * the network is available.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.PoiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvarix.bus.handheld.R
import com.dalvarix.bus.handheld.activity.BusMapActivity
import com.dalvarix.bus.handheld.activity.CitySelectActivity
import com.dalvarix.bus.handheld.activity.CollectListActivity
import com.dalvarix.bus.handheld.activity.SearchListActivity
import com.dalvarix.bus.handheld.bean.WeatherBean
import com.dalvarix.bus.handheld.bus.bean.CityChangeEventbus
import com.dalvarix.bus.handheld.bus.bean.CollectEventbus
import com.dalvarix.bus.handheld.bus.bean.HomeBusStationBean
import com.dalvarix.bus.handheld.bus.bean.MessageEvent
import kotlinx.android.synthetic.main.bus_home_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Observable
import java.util.Observer

class BusFragment : BaseFragment() {

    /**
     * Created with the fragment and attached to rc_bus once in initRv. loadBusStation replaces its
     * rows after every successful query.
     */
    private val mStationAdapter = BusStationAdapter()
    /**
     * Scratch list that each successful station query clears and refills from the POI results
     * before handing it to the adapter.
     */
    private val mStations: MutableList<HomeBusStationBean> = ArrayList()
    private var mInitialized = false

    /**
     * One instance lives for the whole fragment, so the deleteObserver calls in update and
     * onDestroyView remove exactly what startLocating added.
     */
    private val loadLocationObserver = LocationObserver()

    /**
     * At most one dialog is referenced. showLoading creates it, and it is closed by the weather
     * callbacks, a failed fix, a failed station query or onPause.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Tracks whether this fragment is subscribed on the default EventBus; registerEventBus and
     * unregisterEventBus keep it in step.
     */
    private var registered = false

    /**
     * Reached from tv_open when the network is up but GPS is off. Confirming opens the system
     * location settings with request code 999, which onActivityResult watches.
     */
    private fun showLocationSettingsDialog() {
        val dialog = PermissionDialog()
        dialog.setCallback(LocationSettingsCallback())
        dialog.show(requireActivity().supportFragmentManager, "")

    }

    private fun registerEventBus() {
        // The flag stops a second register(). EventBus throws if the same subscriber is registered
        // twice.
        if (!registered) {
            EventBus.getDefault().register(this)
            registered = true
        }
    }

    /**
     * Called once from lazyInit, after initRv, to bind every click on the home screen through
     * ClickUtils.
     */
    private fun initListener() {
        // The underline flag is ORed into the existing flags, so flags already set are kept.
        ll_calender_beian.paint.flags =
            ll_calender_beian.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        ClickUtils.setOnClick(ll_calender_beian, object : ClickUtils.OnClickAction {
            override fun onClick() {
                WebUtils.open(
                    requireContext(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案",
                    1
                )
            }
        })

        ClickUtils.setOnClick(tv_collect, object : ClickUtils.OnClickAction {
            override fun onClick() {
                startActivity(Intent(requireActivity(), CollectListActivity::class.java))
            }
        })

        ClickUtils.setOnClick(tv_search, object : ClickUtils.OnClickAction {
            override fun onClick() {
                startActivity(Intent(requireActivity(), SearchListActivity::class.java))
            }
        })


        ClickUtils.setOnClick(ll_top_location, object : ClickUtils.OnClickAction {
            override fun onClick() {
                CitySelectActivity.Launcher.start(requireContext(), CitySelectActivity.TYPE_ALTERNATE)
            }
        })

        ClickUtils.setOnClick(tv_open, object : ClickUtils.OnClickAction {
            override fun onClick() {
                // Branch order matters. With everything ready, location starts directly. Otherwise
                // network is checked first, then GPS: GPS on means only permissions are missing,
                // GPS off sends the user to settings.
                if (isLocationReady()) {
                    startLocating()
                } else if (!NetworkUtils.isAvailable()) {
                    ToastUtils.show("请连接网络")
                } else {
                    if (isGpsEnabled()) {
                        requestPermissions()
                    } else {
                        showLocationSettingsDialog()
                    }
                }
            }
        })
    }

    private fun initRv() {
        rc_bus.layoutManager = LinearLayoutManager(requireContext())
        rc_bus.adapter = mStationAdapter
        // A line tap sends the line name as the "stationName" extra. With no uid extra,
        // BusMapActivity first searches that name to find the line's uid.
        mStationAdapter.setOnItemClick { bean ->
            val intent = Intent(requireActivity(), BusMapActivity::class.java)
            intent.putExtra("stationName", bean)
            startActivity(intent)
        }

        // Following the file's own comments, type 1 marks an already collected item: tapping it
        // removes the collection, any other value adds it.
        mStationAdapter.setOnCollect { bean, type, position, adapter ->
            if (type == 1) {
                //取消收藏
                FavoriteDialog.unfavorite(bean, object : FavoriteDialog.FavoriteDialogCallback {
                    override fun onDone() {
                        ToastUtils.show("已取消收藏")
                        // Only the tapped row is redrawn, not the whole list.
                        adapter.refreshItem(position)
                    }
                })
            } else {
                //收藏
                FavoriteDialog.favorite(bean, object : FavoriteDialog.FavoriteDialogCallback {
                    override fun onDone() {
                        ToastUtils.show("已收藏")
                        adapter.refreshItem(position)
                    }
                })
            }

        }
    }

    /**
     * Pads rl_calendar_top from the top and sets the status bar mode, both through CalendarHelper;
     * runs once from lazyInit.
     */
    private fun initCalender() {
        CalendarHelper.setTopPadding(
            requireActivity(),
            rl_calendar_top
        )
        CalendarHelper.setStatusBarDarkMode(requireActivity(), false)
    }

    /**
     * Called only from startLocating, so the dialog covers a location fix and the weather load
     * that follows a successful one.
     */
    private fun showLoading() {
        // Any dialog still showing is dismissed before the reference is replaced. Otherwise it
        // would stay on screen with nothing left to dismiss it.
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog!!.dismiss()
        }
        loadingDialog = LoadingDialog(requireActivity()).apply { show() }
    }


    private fun unregisterEventBus() {
        // Guarded so that unregistering when never registered does nothing.
        if (registered) {
            EventBus.getDefault().unregister(this)
            registered = false
        }
    }

    /**
     * Request code 3 goes to PermissionUtils. BaseActivity forwards permission results to it, and
     * the lambda given here starts locating.
     */
    private fun requestPermissions() {
        PermissionUtils.requestPermissions(
            requireActivity(),
            PermissionUtils.locationPermissions(),
            3
        ) {
            startLocating()
        }
    }

    /**
     * Every caller checks NetworkUtils.isAvailable first. Weather is fetched for
     * CityUtils.getCity(), the same city BusQueryHelper searches, so weather and stations follow
     * one city.
     */
    private fun loadWeather() {
        // Bus stations reload on every weather refresh. The location prompt is hidden only when
        // location is fully ready.
        loadBusStation()
        ll_location.visibility =
            if (isLocationReady()) View.GONE else View.VISIBLE

        val map = mapOf("appkey" to "YOUR_JISUAPI_APPKEY", "city" to CityUtils.getCity())
        HttpRequest.request("https://api.jisuapi.com/weather/query")
            .params(map)
            .enqueue(object : HttpCallback {
                // Shared by both failure callbacks; the dialog is closed before the toast so no
                // spinner stays up.
                private fun showError(message: String) {
                    dismissLoadingDialog()
                    ToastUtils.show(message)
                }

                override fun onSuccess(json: String?) {
                    // The dialog is dismissed before parsing, so the early returns below leave no
                    // spinner behind.
                    dismissLoadingDialog()
                    try {
                        val obj: WeatherBean? = Gson().fromJson<WeatherBean>(
                            json,
                            object : TypeToken<WeatherBean>() {}.type
                        )
                        if (obj == null) return
                        LogUtils.log(obj.toString())

                        val result = obj.result
                        // A non-zero status or a missing result is ignored silently, and no toast
                        // is shown.
                        if (obj.status != 0 || result == null) return

                        // temp arrives as a string, so "25" is shown as "25°".
                        tv_calendar_weather_tem.text = result.temp + "°"
                        tv_calendar_weather_text.text = result.weather
                        // img must be an integer string. A value that fails toInt throws
                        // NumberFormatException, which the catch below turns into the service
                        // toast.
                        iv_calendar_weather_icon
                            .setImageResource(
                                WeatherIconMapper.getIcon(
                                    result.img.toInt()
                                )
                            )
                        tv_calendar_location.text = result.city
                    } catch (_: Exception) {
                        // Any exception from parsing or from the view updates above ends here;
                        // views already set keep their new values.
                        ToastUtils.show("服务异常，请稍后重试")
                    }
                }

                override fun onServerError() {
                    showError("服务异常，请稍后重试")
                }

                override fun onNetworkError() {
                    showError("网络异常，请稍后重试")
                }
            })
    }

    private fun hasPermissions(vararg perms: String): Boolean {
        for (permission in perms) {
            // One missing permission returns false at once. An empty list returns true.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Does nothing when no dialog was created or it is already closed; the reference is kept, not
     * cleared.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Only the GPS provider counts, so a device with network-based location alone is treated as
     * GPS off.
     */
    private fun isGpsEnabled(): Boolean {
        val locationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Decides both whether tv_open can locate at once and whether loadWeather hides the location
     * prompt.
     */
    private fun isLocationReady(): Boolean {
        val perms = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
        // All three must hold: network, GPS provider on, and every listed permission granted. Any
        // single miss returns false.
        return NetworkUtils.isAvailable() && isGpsEnabled() && hasPermissions(*perms)
    }

    /**
     * Posted by CollectListActivity after a favorite is removed. The station list is queried again
     * only when the network is available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectEventbus(eventbus: CollectEventbus) {
        if (NetworkUtils.isAvailable()) {
            loadBusStation()
        }
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 999 is the request code used when opening the system location settings. Readiness is
        // checked again because the user may return without turning GPS on.
        if ((requestCode == 999 || requestCode == 1000) && isLocationReady()) {
            startLocating()
        }
    }

    /**
     * Searches POIs in the current city with a fixed keyword and turns each result that has an
     * address into a station row. Called from loadWeather and from the collect event; results
     * arrive in the BusQueryHelper callback.
     */
    fun loadBusStation() {
        BusQueryHelper.query(
            "公交线路站点",
            object : BusQueryHelper.BusQueryCallback {
                override fun onResult(poiResult: PoiResult?) {
                    if (poiResult == null ||
                        poiResult.error != SearchResult.ERRORNO.NO_ERROR
                    ) {
                        // On failure the list is hidden behind the no-data view; rows from an
                        // earlier query stay in the adapter, only out of sight.
                        ll_bus_no_data.visibility =
                            View.VISIBLE
                        rc_bus.visibility = View.GONE
                        ToastUtils.show("对不起，没有搜索到相关数据！")
                        dismissLoadingDialog()
                        return
                    }

                    // The success path leaves the loading dialog open; the weather callbacks close
                    // it.
                    ll_bus_no_data.visibility = View.GONE
                    rc_bus.visibility = View.VISIBLE
                    // The list is cleared before refilling, so a repeated query never duplicates
                    // rows.
                    mStations.clear()
                    val poiList = poiResult.allPoi
                    if (poiList != null) {
                        for (info in poiList) {
                            // Stations with an empty address are dropped.
                            if (!TextUtils.isEmpty(info.address)) {
                                val b = HomeBusStationBean()
                                b.name = info.name
                                // The address holds several lines separated by ";", e.g. "1路;2路"
                                // becomes ["1路", "2路"].
                                b.mutableList = info.address.split(";").toMutableList()
                                mStations.add(b)
                            }
                        }
                    }

                    // If every POI was filtered out, the no-data view is shown. The adapter is
                    // still updated below, so old rows are cleared.
                    if (mStations.isEmpty()) {
                        ll_bus_no_data.visibility =
                            View.VISIBLE
                        rc_bus.visibility = View.GONE
                    }

                    mStationAdapter.setList(mStations)
                    mStationAdapter.notifyDataSetChanged()
                }
            }
        )
    }

    /**
     * As an inner class it reaches the fragment's dialog and weather methods. It runs whenever
     * LocationHelper notifies its observers.
     */
    inner class LocationObserver : Observer {
        override fun update(obs: Observable?, arg: Any?) {
            // The cast assumes only LocationHelper notifies this observer. Any other Observable
            // would throw ClassCastException here.
            val bean = (obs as LocationHelper).getLocationCity()

            // Any state other than 1 counts as a failed fix. The city is then not saved and
            // weather is not reloaded.
            if (bean.state != 1) {
                dismissLoadingDialog()
                ToastUtils.show("定位失败，请稍后再试！")
            } else {
                CityStore.save(bean)

                // The city_location event is posted 100 ms later, on the main looper, after
                // CityStore.save() has already run.
                Handler(Looper.getMainLooper()).postDelayed({
                    EventBus.getDefault().post(
                        MessageEvent(-1, "city_location")
                    )
                }, 100)

                if (NetworkUtils.isAvailable()) {
                    // loadWeather also reloads the station list, so a successful fix refreshes
                    // weather and stations together.
                    loadWeather()
                }
            }
            // The observer removes itself after its first callback, success or failure, so each
            // startLocating() gets exactly one update. The next startLocating() adds it again.
            LocationHelper.instance.deleteObserver(this)
        }
    }

    /**
     * The dialog is shown and the observer added before startLocation, so a result delivered right
     * away still finds the observer.
     */
    private fun startLocating() {
        showLoading()
        LocationHelper.instance.addLocationObserver(loadLocationObserver)
        LocationHelper.instance.startLocation()
    }

    /**
     * Cancelling does nothing; the user stays without location until tapping tv_open again.
     */
    private inner class LocationSettingsCallback : PermissionDialog.PermissionDialogCallback {

        override fun onCancel() {
        }

        override fun onConfirm() {
            // Started from the fragment, not the activity, so the result comes back to this
            // fragment's onActivityResult.
            this@BusFragment.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 999)
        }

    }

    override fun getLayoutId() = R.layout.bus_home_fragment

    /**
     * BaseFragment calls this on every show, so weather and stations reload each time the home
     * screen becomes visible with network.
     */
    override fun onRefresh() {
        if (NetworkUtils.isAvailable()) {
            loadWeather()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A fix still on its way no longer reaches the destroyed views.
        LocationHelper.instance.deleteObserver(loadLocationObserver)
    }

    override fun onPause() {
        super.onPause()
        // The loading dialog is closed whenever the fragment leaves the foreground, even if
        // location or weather is still pending.
        dismissLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending station query is cancelled and the subscriber unregistered, so neither calls
        // back into a destroyed fragment.
        BusQueryHelper.cancel()
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCityChangeEventbus(eventbus: CityChangeEventbus) {
        if (NetworkUtils.isAvailable()) {
            loadWeather()
        }
    }

    /**
     * Runs from onResume or onHiddenChanged, after onCreateView, so the view lookups used here
     * find the fragment's root view.
     */
    override fun lazyInit() {
        // lazyInit may be called more than once. The flag makes setup, listener binding and
        // EventBus registration happen only once.
        if (mInitialized) return
        mInitialized = true

        initCalender()
        registerEventBus()
        initRv()
        initListener()
        // Set once on the first show; later shows keep the date from the first one.
        tv_time.text = TimeUtils.currentDate()
    }
}
