/*
 * Draws A to Z in equal slices of the view's height and maps a touch to a letter by the same
 * slicing. While a finger is down or moving, the touched letter is shown in the overlay and sent
 * to the listener on every move, even when it is unchanged. Lifting or cancelling hides the
 * overlay.
 */
package com.dalvarix.bus.handheld.bus.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * 右侧字母索引：按下或滑动到某字母时回调，并在浮层中显示该字母
 */
class SideLetterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String?)
    }

    private val letters = ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var overlay: TextView? = null
    private var listener: OnLetterChangedListener? = null

    fun setOverlay(overlay: TextView) {
        this.overlay = overlay
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat() / letters.size
        // The baseline sits three quarters of the way down each slice: at height 520 each slice is
        // 20 px and "A" is drawn at y 15.
        letters.forEachIndexed { i, letter -> canvas.drawText(letter, width / 2f, h * i + h * 0.75f, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            overlay?.visibility = GONE
        } else {
            // y is scaled to an index and clamped, so touches beyond the ends pick A or Z; at
            // height 520, y 45 gives 2.25, index 2, "C".
            val letter = letters[(event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)]
            overlay?.text = letter
            overlay?.visibility = VISIBLE
            listener?.onLetterChanged(letter)
        }
        return true
    }
}
