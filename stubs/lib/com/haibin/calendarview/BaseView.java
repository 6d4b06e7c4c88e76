/*
 * Small replacement of haibin CalendarView (com.haibin.calendarview, not served by any registry) for
 * this app: the base of the month and week views: the paints,
 * cell size and text baseline that their drawing hooks use, the days it shows (seven a row), and
 * taps and flings, which it hands to the CalendarView.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = paint();
    protected Paint mOtherMonthTextPaint = paint();
    protected Paint mCurDayTextPaint = paint();
    protected Paint mSelectTextPaint = paint();
    /** Colours that the hooks fill the selected day, a day with a scheme and today with. */
    protected Paint mSelectedPaint = paint();
    protected Paint mSchemeTextPaint = paint();
    protected Paint mCurDayLunarTextPaint = paint();

    protected int mItemWidth;
    protected int mItemHeight;
    /** The baseline of a cell's text, from the top of the cell. */
    protected float mTextBaseLine;

    CalendarView mDelegate;
    final List<Calendar> mItems = new ArrayList<>();

    private final GestureDetector mGestures;

    public BaseView(Context context) {
        super(context);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar calendar = dayAt(e.getX(), e.getY());
                if (calendar != null) {
                    mDelegate.onDayClicked(calendar);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mDelegate.onFling(velocityX, velocityY);
                return true;
            }
        });
    }

    private static Paint paint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    void setup(CalendarView delegate) {
        mDelegate = delegate;
        mCurMonthTextPaint.setColor(delegate.mCurMonthTextColor);
        mOtherMonthTextPaint.setColor(delegate.mOtherMonthTextColor);
        mCurDayTextPaint.setColor(delegate.mCurDayTextColor);
        mSelectTextPaint.setColor(delegate.mSelectedTextColor);
        mSelectedPaint.setColor(delegate.mSelectedThemeColor);
        mSchemeTextPaint.setColor(delegate.mSchemeTextColor);
        mCurDayLunarTextPaint.setColor(delegate.mCurDayLunarTextColor);
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint,
                mSelectTextPaint, mSchemeTextPaint, mCurDayLunarTextPaint}) {
            paint.setTextSize(delegate.mDayTextSize);
        }
        mItemHeight = delegate.mItemHeight;
    }

    void setItems(List<Calendar> items) {
        mItems.clear();
        mItems.addAll(items);
        requestLayout();
        invalidate();
    }

    /** Called before the days are drawn, once the cell size is known. */
    protected void onPreviewHook() {
    }

    /** Draws one day; x and y are the cell's top left corner. */
    abstract void drawDay(Canvas canvas, Calendar calendar, int index, int x, int y,
            boolean hasScheme, boolean isSelected);

    private Calendar dayAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) ((y - getPaddingTop()) / mItemHeight);
        int index = row * 7 + column;
        return column < 0 || column > 6 || row < 0 || index >= mItems.size() ? null : mItems.get(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (mItems.size() + 6) / 7;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rows * mItemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = getPaddingTop() + (i / 7) * mItemHeight;
            drawDay(canvas, calendar, i, x, y, calendar.hasScheme(), mDelegate.isSelected(calendar));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
