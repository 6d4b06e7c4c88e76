/*
 * Builds the pages of a ViewPager, one per ImproveArea, each made of a whole-mouth picture with
 * eight segment pictures laid over it (inner and outer, upper and lower, left and right). setData
 * swaps in a new list and notifies, and because getItemPosition always answers POSITION_NONE the
 * pager then drops and rebuilds every page. instantiateItem inflates a page, picks a drawable set
 * by position, shows or hides each segment from the item's flags, adds the page to the container
 * and returns the view itself as the page key. isViewFromObject matches on that same view, and
 * destroyItem removes it.
 */
package com.dalbero.brush.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.ImproveArea

/**
 * mContext is used only to get a LayoutInflater for each new page.
 */
class ImproveAreaPagerAdapter(var mContext: Context) : PagerAdapter() {
    /**
     * Holds the list passed to setData itself, not a copy, so later edits by the caller reach the
     * pages only once notifyDataSetChanged runs again.
     */
    var dataList = mutableListOf<ImproveArea>()

    fun setData(sources: MutableList<ImproveArea>) {
        // The list is replaced before notifying so that getCount and the rebuilt pages both read
        // the new data.
        this.dataList = sources
        notifyDataSetChanged()
    }

    /**
     * The page count comes only from the list size, so positions past 2 still get pages, but they
     * match no branch below and keep whatever images the layout itself sets.
     */
    override fun getCount(): Int = dataList.size

    /**
     * Every page is rebuilt on notifyDataSetChanged, so pages already made take the new flags too.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    /**
     * The key returned by instantiateItem is the page view, so identity with the view is the whole
     * test.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent, so nothing is attached yet; the page joins the container only
        // at the end of this method.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_improve_area_item, null)
        // Position picks the picture set: 0 takes the drawables named right, 1 center and 2 left,
        // for instance position 1 sets mWholeIv to image_teeth_whole_center.
        when (position) {
            0 -> {
                itemView.findViewById<ImageView>(R.id.mWholeIv).setImageResource(R.drawable.image_teeth_whole_right)
                itemView.findViewById<ImageView>(R.id.mOutUpperLeftIv).setImageResource(R.drawable.image_right_out_top_left)
                itemView.findViewById<ImageView>(R.id.mInUpperLeftIv).setImageResource(R.drawable.image_right_in_top_left)
                itemView.findViewById<ImageView>(R.id.mOutUpperRightIv).setImageResource(R.drawable.image_right_out_top_right)
                itemView.findViewById<ImageView>(R.id.mInUpperRightIv).setImageResource(R.drawable.image_right_in_top_right)
                itemView.findViewById<ImageView>(R.id.mOutLowerLeftIv).setImageResource(R.drawable.image_right_out_bottom_left)
                itemView.findViewById<ImageView>(R.id.mInLowerLeftIv).setImageResource(R.drawable.image_right_in_bottom_left)
                itemView.findViewById<ImageView>(R.id.mOutLowerRightIv).setImageResource(R.drawable.image_right_out_bottom_right)
                itemView.findViewById<ImageView>(R.id.mInLowerRightIv).setImageResource(R.drawable.image_right_in_bottom_right)
            }
            1 -> {
                itemView.findViewById<ImageView>(R.id.mWholeIv).setImageResource(R.drawable.image_teeth_whole_center)
                itemView.findViewById<ImageView>(R.id.mOutUpperLeftIv).setImageResource(R.drawable.image_center_out_top_left)
                itemView.findViewById<ImageView>(R.id.mInUpperLeftIv).setImageResource(R.drawable.image_center_in_top_left)
                itemView.findViewById<ImageView>(R.id.mOutUpperRightIv).setImageResource(R.drawable.image_center_out_top_right)
                itemView.findViewById<ImageView>(R.id.mInUpperRightIv).setImageResource(R.drawable.image_center_in_top_right)
                itemView.findViewById<ImageView>(R.id.mOutLowerLeftIv).setImageResource(R.drawable.image_center_out_bottom_left)
                itemView.findViewById<ImageView>(R.id.mInLowerLeftIv).setImageResource(R.drawable.image_center_in_bottom_left)
                itemView.findViewById<ImageView>(R.id.mOutLowerRightIv).setImageResource(R.drawable.image_center_out_bottom_right)
                itemView.findViewById<ImageView>(R.id.mInLowerRightIv).setImageResource(R.drawable.image_center_in_bottom_right)
            }
            2 -> {
                itemView.findViewById<ImageView>(R.id.mWholeIv).setImageResource(R.drawable.image_teeth_whole_left)
                itemView.findViewById<ImageView>(R.id.mOutUpperLeftIv).setImageResource(R.drawable.image_left_out_top_left)
                itemView.findViewById<ImageView>(R.id.mInUpperLeftIv).setImageResource(R.drawable.image_left_in_top_left)
                itemView.findViewById<ImageView>(R.id.mOutUpperRightIv).setImageResource(R.drawable.image_left_out_top_right)
                itemView.findViewById<ImageView>(R.id.mInUpperRightIv).setImageResource(R.drawable.image_left_in_top_right)
                itemView.findViewById<ImageView>(R.id.mOutLowerLeftIv).setImageResource(R.drawable.image_left_out_bottom_left)
                itemView.findViewById<ImageView>(R.id.mInLowerLeftIv).setImageResource(R.drawable.image_left_in_bottom_left)
                itemView.findViewById<ImageView>(R.id.mOutLowerRightIv).setImageResource(R.drawable.image_left_out_bottom_right)
                itemView.findViewById<ImageView>(R.id.mInLowerRightIv).setImageResource(R.drawable.image_left_in_bottom_right)
            }
        }
        // Safe to index because the pager only asks for positions below getCount, which is
        // dataList.size.
        val item = dataList[position]
        // A false flag sets INVISIBLE rather than GONE, so the hidden segment keeps its space in
        // the layout; inner segments come first, and every one of the eight views gets a state on
        // each page.
        if (item.isShowInTopRight) {
            itemView.findViewById<ImageView>(R.id.mInUpperRightIv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.mInUpperRightIv).visibility = View.INVISIBLE
        }
        if (item.isShowInBottomRight) {
            itemView.findViewById<ImageView>(R.id.mInLowerRightIv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.mInLowerRightIv).visibility = View.INVISIBLE
        }
        if (item.isShowInTopLeft) {
            itemView.findViewById<ImageView>(R.id.mInUpperLeftIv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.mInUpperLeftIv).visibility = View.INVISIBLE
        }
        if (item.isShowInBottomLeft) {
            itemView.findViewById<ImageView>(R.id.mInLowerLeftIv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.mInLowerLeftIv).visibility = View.INVISIBLE
        }

        // Outer segments follow the same rule, each one tied to its own flag.
        if (item.isShowOutTopRight) {
            itemView.findViewById<ImageView>(R.id.mOutUpperRightIv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.mOutUpperRightIv).visibility = View.INVISIBLE
        }
        if (item.isShowOutBottomRight) {
            itemView.findViewById<ImageView>(R.id.mOutLowerRightIv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.mOutLowerRightIv).visibility = View.INVISIBLE
        }
        if (item.isShowOutTopLeft) {
            itemView.findViewById<ImageView>(R.id.mOutUpperLeftIv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.mOutUpperLeftIv).visibility = View.INVISIBLE
        }
        if (item.isShowOutBottomLeft) {
            itemView.findViewById<ImageView>(R.id.mOutLowerLeftIv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.mOutLowerLeftIv).visibility = View.INVISIBLE
        }
        // The page must be added to the container before it is returned, or the pager would hold a
        // key for a view it never shows.
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view returned by instantiateItem, so the cast holds for every page this
        // adapter makes.
        container.removeView(obj as View)
    }
}
