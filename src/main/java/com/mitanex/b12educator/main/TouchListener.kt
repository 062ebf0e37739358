package com.mitanex.b12educator.main

/**
 * Receives the horizontal swipes OnSwipeTouchListener detects. Both do nothing unless overridden.
 */
interface TouchListener {
    fun onSwipeLeft() {}
    fun onSwipeRight() {}
}
