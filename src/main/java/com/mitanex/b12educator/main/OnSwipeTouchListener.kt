/*
 * Turns touches on a view into left or right swipe callbacks. onTouch passes every event to a
 * GestureDetector and returns false. When a gesture ends in a fling, the detector's onFling
 * decides whether it counts as a horizontal swipe and, if so, calls listener.
 */
package com.mitanex.b12educator.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Reports horizontal flings on a view to listener. The touch is not consumed, so the view keeps
 * scrolling and clicking as before.
 */
class OnSwipeTouchListener(context: Context, private val listener: TouchListener) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Without the starting down event there is no start point to measure distance from, so
            // the fling is ignored.
            if (e1 == null) return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            // Example: dx = -150, dy = 40 and velocityX = -300 pass all three checks and report a
            // left swipe. dx = 80 fails the 100 minimum, and dx = 150 with dy = 200 fails because
            // the move is more vertical than horizontal.
            if (abs(dx) <= abs(dy) || abs(dx) < SWIPE_DISTANCE || abs(velocityX) < SWIPE_VELOCITY) return false
            if (dx < 0) listener.onSwipeLeft() else listener.onSwipeRight()
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return false
    }

    private companion object {
        /**
         * Distance is in pixels and velocity in pixels per second. Neither is scaled by screen
         * density.
         */
        const val SWIPE_DISTANCE = 100
        const val SWIPE_VELOCITY = 100
    }
}
