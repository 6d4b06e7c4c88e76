/*
 * Draws each day cell of a month grid for the haibin calendar library, doing all marking inside
 * the text hook instead of the scheme and selection hooks. onPreviewHook sets the background
 * circle radius from the cell size, and onDrawText uses it. onDrawText picks a circle and paints
 * from the day's month, selection, today and scheme state, then drawDotsIfNeeded adds up to three
 * dots near the cell's bottom edge. The pixel sizes set in the constructor fix dot size and
 * spacing, while the other paints and cell sizes come from MonthView.
 */
package com.dalbero.brush.base.widgets.calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;

import com.dalbero.brush.base.R;
import com.dalbero.brush.base.common.BaseApplication;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import timber.log.Timber;

public class CustomMonthView extends MonthView {

    /**
     * Fills the small dots drawn under a day whose scheme is "1", "2" or "3".
     */
    private Paint mPointPaint = new Paint();

    /**
     * Grey circle and grey bold text are used together, only for scheme "5".
     */
    private Paint mGreyCirclePaint = new Paint();

    private Paint mGreyTextPaint = new Paint();

    /**
     * Horizontal step between dots, in pixels; mPaddingY below is how far dot centres sit above
     * the cell's bottom edge.
     */
    private int mPaddingX;
    private int mPaddingY;

    /**
     * Radius of the circle behind a selected, current or marked day, set in onPreviewHook.
     */
    private float mRadius;

    // 圆点半径
    private int mPointRadius;

    /**
     * Colours are ARGB ints with full alpha in the top byte.
     */
    private int dotColor = 0xFF2EBFDE;

    private int greyCircleColor = 0xFFE0E0E0;

    private int greyTextColor = 0xFFBDBDBD;


    private Typeface typeface;

    public CustomMonthView(Context context) {
        super(context);
        // Resources.getFont needs API 26, so on older devices the paints keep the library's
        // default typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = BaseApplication.context.getResources().getFont(R.font.sf_pro_text_regular);
            mSelectTextPaint.setTypeface(typeface);
            mCurDayTextPaint.setTypeface(typeface);
            mCurMonthTextPaint.setTypeface(typeface);
            mOtherMonthTextPaint.setTypeface(typeface);
        }

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(dotColor);

        //灰色底
        mGreyCirclePaint.setAntiAlias(true);
        mGreyCirclePaint.setStyle(Paint.Style.FILL);
        mGreyCirclePaint.setTextAlign(Paint.Align.CENTER);
        mGreyCirclePaint.setColor(greyCircleColor);

        //灰色文字
        mGreyTextPaint.setAntiAlias(true);
        mGreyTextPaint.setStyle(Paint.Style.FILL);
        mGreyTextPaint.setTextAlign(Paint.Align.CENTER);
        mGreyTextPaint.setColor(greyTextColor);
        mGreyTextPaint.setFakeBoldText(true);
        mGreyTextPaint.setTextSize(dipToPx(context, 14));

        // At density 2.0, 3dp gives 6px and 1.5dp gives (int)(3.0 + 0.5) = 3px.
        mPaddingX = dipToPx(getContext(), 3);
        mPaddingY = dipToPx(getContext(), 1.5f);
        mPointRadius = dipToPx(context, 2);

        // Renders this view in a software layer, composited with mPointPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPointPaint);

    }

    @Override
    protected void onPreviewHook() {
        // The smaller side sets the size so the circle fits in the cell; a 100 by 80px cell gives
        // 80 / 3.2 = 25px.
        mRadius = (float) (Math.min(mItemWidth, mItemHeight) / 3.2);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2 + 10;
        float baselineY = mTextBaseLine + y;

        // Days outside the current month get plain text only; the early return also skips the
        // dots, whatever their scheme.
        if (!calendar.isCurrentMonth()) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            return;
        }

        // Priority order: selected beats today, and today beats any scheme, so a selected day
        // never shows its scheme circle.
        if (isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else if (calendar.isCurrentDay()) {
            canvas.drawCircle(cx, cy, mRadius, mCurDayLunarTextPaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        } else {
            String scheme = calendar.getScheme();
            // Schemes "0" and "1" get a circle in mSchemeTextPaint; "1" also gets one dot below.
            if ("0".equals(scheme) || "1".equals(scheme)) {
                canvas.drawCircle(cx, cy, mRadius, mSchemeTextPaint);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurDayTextPaint);
            } else if ("5".equals(scheme)){
                // 灰色背景 灰色文字
                canvas.drawCircle(cx, cy, mRadius, mGreyCirclePaint);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mGreyTextPaint);
            } else {
                // Any other scheme, including null, is plain text; "2" and "3" still get dots
                // after this block.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentDay() ? mCurDayTextPaint :
                                calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }
        }

        // 多圆点绘制
        drawDotsIfNeeded(canvas, calendar, x, y);
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 2dp gives
     * (int)(5.5 + 0.5) = 6.
     */
    private static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * Only "1", "2" and "3" draw dots, and other values draw none; the null check is needed
     * because switching on a null String throws.
     */
    private void drawDotsIfNeeded(Canvas canvas, Calendar calendar, int x, int y) {
        String scheme = calendar.getScheme();
        if (scheme != null) {
            Timber.d("Draw dots: %s", scheme);
            switch (scheme) {
                case "1":
                    drawOneDot(canvas, calendar, x, y);
                    break;
                case "2":
                    drawTwoDots(canvas, calendar, x, y);
                    break;
                case "3":
                    drawThreeDots(canvas, calendar, x, y);
                    break;
            }
        }
    }

    private void drawOneDot(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPaddingY, mPointRadius, mPointPaint);
    }


    /**
     * Dots sit 1.5 × mPaddingX either side of centre; with mPaddingX = 6px that is 9px each way.
     */
    private void drawTwoDots(Canvas canvas, Calendar calendar, int x, int y) {
        // 右点
        canvas.drawCircle(x + mItemWidth / 2 + mPaddingX * 1.5f, y + mItemHeight - mPaddingY, mPointRadius, mPointPaint);
        // 左点
        canvas.drawCircle(x + mItemWidth / 2 - mPaddingX * 1.5f, y + mItemHeight - mPaddingY, mPointRadius, mPointPaint);
    }

    /**
     * Middle dot plus two at 2 × mPaddingX; with mPaddingX = 6px the outer dots are 12px from
     * centre.
     */
    private void drawThreeDots(Canvas canvas, Calendar calendar, int x, int y) {
        drawOneDot(canvas, calendar, x, y);
        // 右点
        canvas.drawCircle(x + mItemWidth / 2 + mPaddingX * 2, y + mItemHeight - mPaddingY, mPointRadius, mPointPaint);
        // 左点
        canvas.drawCircle(x + mItemWidth / 2 - mPaddingX * 2, y + mItemHeight - mPaddingY, mPointRadius, mPointPaint);
    }


    /**
     * Draws nothing in the selection pass; the selected circle comes from onDrawText.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return false;
    }


}
