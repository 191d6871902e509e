/*
 * Stands in for the views that the kotlin-android-extensions plugin would generate from
 * res/layout/bus_home_fragment.xml (no such compiler plugin here): looked up on the fragment's view.
 */
package kotlinx.android.synthetic.main.bus_home_fragment

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvarix.bus.handheld.R

/**
 * Every property here calls findViewById on the fragment's root view at each read, with no
 * caching; view!! throws NullPointerException when read before onCreateView or after
 * onDestroyView.
 */
val Fragment.ll_calender_beian: TextView get() = view!!.findViewById(R.id.ll_calender_beian)
/**
 * findViewById takes its type from the declared property type, so if the layout's view is another
 * class the read fails with ClassCastException.
 */
val Fragment.tv_collect: TextView get() = view!!.findViewById(R.id.tv_collect)
val Fragment.tv_search: TextView get() = view!!.findViewById(R.id.tv_search)
val Fragment.ll_top_location: LinearLayout get() = view!!.findViewById(R.id.ll_top_location)
val Fragment.tv_open: TextView get() = view!!.findViewById(R.id.tv_open)
val Fragment.rc_bus: RecyclerView get() = view!!.findViewById(R.id.rc_bus)
val Fragment.rl_calendar_top: RelativeLayout get() = view!!.findViewById(R.id.rl_calendar_top)
val Fragment.ll_location: LinearLayout get() = view!!.findViewById(R.id.ll_location)
val Fragment.tv_calendar_weather_tem: TextView get() = view!!.findViewById(R.id.tv_calendar_weather_tem)
val Fragment.tv_calendar_weather_text: TextView get() = view!!.findViewById(R.id.tv_calendar_weather_text)
/**
 * BusFragment sets its image from WeatherIconMapper using the weather reply's img number.
 */
val Fragment.iv_calendar_weather_icon: ImageView get() = view!!.findViewById(R.id.iv_calendar_weather_icon)
val Fragment.tv_calendar_location: TextView get() = view!!.findViewById(R.id.tv_calendar_location)
val Fragment.ll_bus_no_data: LinearLayout get() = view!!.findViewById(R.id.ll_bus_no_data)
/**
 * BusFragment writes this once, in lazyInit, with the current date.
 */
val Fragment.tv_time: TextView get() = view!!.findViewById(R.id.tv_time)
