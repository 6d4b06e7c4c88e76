/*
 * Provides a title bar inflated from layout_header_bar and configured from XML attributes: a
 * centred or left-aligned title, a back icon or left text, an optional right text, and a white
 * colour scheme. initView reads the attributes once, then sets visibility, colours and click
 * handlers, and the public setters adjust the views afterwards. Clicks on the left or right text
 * call a registered listener if one is set; otherwise they finish the hosting Activity.
 */
package com.dalbero.brush.base.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dalbero.brush.base.R
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import kotlinx.android.synthetic.main.layout_header_bar.view.*

/**
 * 通用标题栏，标题默认居中显示。
 * 此为通用标题栏，可设置左和右按钮文字，标题文字。
 */
class HeaderBar : RelativeLayout {
    // Read at click time by the handlers set in initView, so a listener registered after
    // construction still takes effect; null means finish the Activity.
    private var mOnLeftIconClickListener: OnClickListener? = null
    private var mOnRightClickListener: OnClickListener? = null
    /**
     * 是否展示返回按钮，默认展示
     */
    var isShowBack = true
        set(value) {
            field = value
            // INVISIBLE keeps the icon's space in the layout; the property's initial value does
            // not run this setter.
            mBackBtn.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }
    var isShowRightButton: Boolean = false
        set(value) {
            field = value
            // Differs from setIsShowRight, which uses GONE and leaves this property's value
            // unchanged.
            mRightTv.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    /** 是否左边展示标题  */
    private var isShowTitleLeft = false


    private var titleText: String? = null
    private var rightText: String? = null
    private var leftText: String? = null

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(attrs)
    }

    private var isWhiteStyle = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach and replaces any width and height from XML with full width and the
        // header_bar_height dimension.
        val lp = layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = resources.getDimensionPixelOffset(R.dimen.header_bar_height)
        layoutParams = lp
    }

    private fun initView(attrs: AttributeSet?) {
        // Inflation must come before everything below, because the synthetic view references used
        // here resolve to the inflated children.
        View.inflate(context, R.layout.layout_header_bar, this)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.HeaderBar
            )
            // Assigning through the setter also updates the back icon, which exists only after the
            // inflate above.
            isShowBack = a.getBoolean(R.styleable.HeaderBar_isShowBack, true)
            titleText = a.getString(R.styleable.HeaderBar_titleText)
            leftText = a.getString(R.styleable.HeaderBar_titleLeftText)
            rightText = a.getString(R.styleable.HeaderBar_rightBtnText)
            isShowTitleLeft = a.getBoolean(R.styleable.HeaderBar_isShowTitleLeft, false)
            //支持修改标题栏和左返回按钮颜色
            isWhiteStyle = a.getBoolean(R.styleable.HeaderBar_isWhiteStyle, false)
            a.recycle()
        }


        // Also covers the case with no attributes, where isShowBack keeps its default of true and
        // the setter never ran.
        mBackBtn.visibility = if (isShowBack) View.VISIBLE else View.INVISIBLE
        if (isWhiteStyle) {
            mTitleLeftTv.setTextColor(resources.getColor(R.color.common_white))
            mRightTv.setTextColor(resources.getColor(R.color.common_white))
            mTitleCenterTv.setTextColor(resources.getColor(R.color.common_white))
            mBackBtn.setImageResource(R.drawable.icon_left_back_white)
        }


        // Only one title view is visible, and the title text goes to whichever one is shown; with
        // no titleText, the layout's own text stays.
        if (isShowTitleLeft) {
            mTitleLeftTv.visibility = View.VISIBLE
            mTitleCenterTv.visibility = View.GONE
            titleText?.let {
                mTitleLeftTv.text = it
            }
        } else {
            mTitleLeftTv.visibility = View.GONE
            mTitleCenterTv.visibility = View.VISIBLE
            titleText?.let {
                mTitleCenterTv.text = titleText
            }
        }

        leftText?.let {
            mLeftTv.text = leftText
            // A left text replaces the back icon, which is hidden with INVISIBLE so its space
            // stays.
            mBackBtn.visibility = View.INVISIBLE
            mLeftTv.visibility = View.VISIBLE
        }

        rightText?.let {
            mRightTv.text = it
            mRightTv.visibility = View.VISIBLE

            // Setting the property again makes the right text VISIBLE and records that it is
            // shown.
            isShowRightButton = true
            mRightTv.setThrottledOnClickListener {
                //如果没有设置点击事件，则默认为关闭当前的界面
                if (mOnRightClickListener != null) {
                    mOnRightClickListener!!.onClick(mRightTv)
                } else {
                    if (context is Activity) {
                        (context as Activity).finish()
                    }//end if
                }
            }
        }

        mBackBtn.setThrottledOnClickListener {
            if (context is Activity) {
                (context as Activity).onBackPressed()
            }//end if
        }

        mLeftTv.setThrottledOnClickListener {
            //如果没有设置点击事件，则默认为关闭当前界面
            if (mOnLeftIconClickListener != null) {
                mOnLeftIconClickListener!!.onClick(mLeftTv)
            } else {
                if (context is Activity) {
                    (context as Activity).finish()
                }//end if
            }
        }
    }

    // Ignored while the title is left-aligned, because the centred view is then GONE.
    fun setCenterTitleText(text: String) {
        if (mTitleCenterTv.visibility == View.VISIBLE) {
            mTitleCenterTv.text = text
        }
    }

    fun setRightTextColor(color:Int) {
        mRightTv.setTextColor(color)
    }

    fun setIsShowRight(isShowRight:Boolean) {
        if (isShowRight) {
            mRightTv.visibility = View.VISIBLE
        } else {
            mRightTv.visibility = View.GONE
        }
    }

    fun setOnLeftIconClickListener(listener: OnClickListener?) {
        mOnLeftIconClickListener = listener
    }

    fun setOnRightTextClickListener(listener: OnClickListener?) {
        mOnRightClickListener = listener
    }
}
