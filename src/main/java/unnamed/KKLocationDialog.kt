/*
 * Shows a location status text. The state is kept in a field, so an update sent before the view
 * exists appears once onViewCreated runs.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalvarix.bus.handheld.R

/**
 * 定位状态：1 定位中，2 定位成功，3 定位失败
 */
class KKLocationDialog : DialogFragment() {
    private var state = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kk_dialog_location, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showState()
    }

    fun updateState(state: Int) {
        this.state = state
        showState()
    }

    private fun showState() {
        // With no view yet this does nothing, and any value other than 2 or 3 shows the locating
        // text.
        view?.findViewById<TextView>(R.id.tvLocationState)?.text = when (state) {
            2 -> "定位成功"
            3 -> "定位失败"
            else -> "正在定位..."
        }
    }
}
