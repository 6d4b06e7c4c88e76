/*
 * Makes a ViewPager wrap its content by using the height of its first child instead of the height
 * the parent offers.
 */
package com.dalbero.brush.base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 可高度自适应的[ViewPager]
 */
class DefaultViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        try {
            var view: View? = getChildAt(0)
            if (view != null) {
                // UNSPECIFIED lets the child report its natural height, which then becomes an
                // EXACTLY spec; with no child, or on an exception, the parent's spec is used.
                view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.measuredHeight, View.MeasureSpec.EXACTLY)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
