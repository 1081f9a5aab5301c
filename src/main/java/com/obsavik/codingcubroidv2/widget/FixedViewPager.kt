/*
 * FixedViewPager returns false from both touch handlers while swipeEnabled is false. The pager
 * then neither intercepts nor handles drags, so pages change only through code, such as setting
 * the current item.
 */
package com.obsavik.codingcubroidv2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class FixedViewPager(context: Context, attr: AttributeSet?):ViewPager(context, attr) {

    private var swipeEnabled: Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) super.onTouchEvent(event) else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) super.onInterceptTouchEvent(event) else false
    }

}
