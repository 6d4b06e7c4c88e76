/*
 * Small replacement of aigestudio's WheelPicker (not served by any registry) for this app: a
 * vertical wheel of text items. It keeps the data and the selected position, scrolls by drag and
 * fling, settles on the nearest item and then reports it to the OnItemSelectedListener.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat wheel that draws mData around the centre line, scrolls mOffset by drag and fling, and
 * reports the item it settles on; the library's curved, cyclic, curtain and indicator modes are
 * not offered here.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> mData = new ArrayList<>();
    private int mVisibleItemCount = 5;
    private int mSelectedItemPosition;
    private int mItemTextColor = 0xFF888888;
    private int mSelectedItemTextColor = 0xFF333333;
    private OnItemSelectedListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /** Scroll offset in px; item i is centred when it equals i * item height. */
    private float mOffset;
    private float mLastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public List<?> getData() {
        return mData;
    }

    /** Replaces the items; the selection is kept where it still fits. */
    public void setData(List<?> data) {
        // A null list becomes an empty one here, where the library throws a NullPointerException.
        mData = data == null ? new ArrayList<>() : data;
        setSelectedItemPosition(Math.min(mSelectedItemPosition, Math.max(0, mData.size() - 1)));
        requestLayout();
    }

    public int getVisibleItemCount() {
        return mVisibleItemCount;
    }

    public void setVisibleItemCount(int count) {
        // Any count below 1 becomes 1 and even counts stay even, whereas the library throws for
        // counts below 2 and raises even counts to the next odd one.
        mVisibleItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /** Moves the wheel to the position without reporting it. */
    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        mSelectedItemPosition = Math.max(0, Math.min(position, Math.max(0, mData.size() - 1)));
        mOffset = mSelectedItemPosition * itemHeight();
        invalidate();
    }

    public Typeface getTypeface() {
        return mPaint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setItemTextSize(int size) {
        mPaint.setTextSize(size);
        mOffset = mSelectedItemPosition * itemHeight(); // rows change height: keep the selection centred
        requestLayout();
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // Rows are twice the text size tall; the library's separate item space setting has no
        // counterpart here.
        return mPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * mVisibleItemCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int nearest = Math.round(mOffset / itemHeight);
        int half = mVisibleItemCount / 2 + 1;
        for (int i = nearest - half; i <= nearest + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - mOffset;
            // Items fade with their distance from the centre line.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            mPaint.setColor(i == nearest ? mSelectedItemTextColor : mItemTextColor);
            mPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(String.valueOf(mData.get(i)), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float maxOffset = (mData.size() - 1) * itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset = Math.max(0, Math.min(maxOffset, mOffset + mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mScroller.fling(0, (int) mOffset, 0, -velocity, 0, 0, 0, (int) maxOffset);
                // The fling ends on an item, whether it flew or the finger just let go.
                mScroller.setFinalY(Math.round(Math.round(mScroller.getFinalY() / itemHeight()) * itemHeight()));
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            if (mScroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    private void settle() {
        int position = Math.max(0, Math.min(mData.size() - 1, Math.round(mOffset / itemHeight())));
        mOffset = position * itemHeight();
        if (position != mSelectedItemPosition) {
            mSelectedItemPosition = position;
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(position), position);
            }
        }
    }
}
