/*
 * Draws each day cell of a single-week row for the haibin calendar library, doing all marking
 * inside the text hook instead of the scheme and selection hooks. onPreviewHook sets the
 * background circle radius from the cell size. onDrawText picks a circle and paints from
 * selection, today and scheme state, then drawDotsIfNeeded adds up to three dots near the bottom
 * edge. Unlike the month view, there is no row offset and no branch for days outside the current
 * month.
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
import com.haibin.calendarview.WeekView;

import timber.log.Timber;

public class CustomWeekView extends WeekView {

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
     * the bottom edge.
     */
    private int mPaddingX;
    private int mPaddingY;

    /**
     * Radius of the circle behind a selected, current or marked day, set in onPreviewHook.
     */
    private float mRadius;

    // 圆点半径
    private int mPointRadius;

    private int dotColor = 0xFF2EBFDE;

    private int greyCircleColor = 0xFFE0E0E0;

    private int greyTextColor = 0xFFBDBDBD;


    private Typeface typeface;

    public CustomWeekView(Context context) {
        super(context);
        // Resources.getFont needs API 26, so older devices keep the library's default typeface.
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

        // At density 2.0 these give 6px and 2px.
        mPaddingX = dipToPx(getContext(), 3);
        mPaddingY = dipToPx(getContext(), 1);
        mPointRadius = dipToPx(context, 2);

        // Renders this view in a software layer, composited with mPointPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPointPaint);

    }

    @Override
    protected void onPreviewHook() {
        // A 100 by 80px cell gives 80 / 3.2 = 25px, so the circle fits the shorter side.
        mRadius = (float) (Math.min(mItemWidth, mItemHeight) / 3.2);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // There is a single row, so the circle centre and baseline use no y offset; the centre
        // sits 10px below the cell's middle.
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2 + 10;
        float baselineY = mTextBaseLine;

        // Priority order: selected beats today, and today beats any scheme.
        if (isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        }  else if (calendar.isCurrentDay()) {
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
                // afterwards.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentDay() ? mCurDayTextPaint :
                                calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }
        }

        // 多圆点绘制
        drawDotsIfNeeded(canvas, calendar, x);
    }

    // 多圆点绘制
    private void drawDotsIfNeeded(Canvas canvas, Calendar calendar, int x) {
        // Only "1", "2" and "3" draw dots; the null check is needed because switching on a null
        // String throws.
        String scheme = calendar.getScheme();
        if (scheme != null) {
            Timber.d("Draw dots: %s", scheme);
            switch (scheme) {
                case "1":
                    drawOneDot(canvas, calendar, x);
                    break;
                case "2":
                    drawTwoDots(canvas, calendar, x);
                    break;
                case "3":
                    drawThreeDots(canvas, calendar, x);
                    break;
            }
        }

    }

    /**
     * The centre sits mPaddingY above the row's bottom edge.
     */
    private void drawOneDot(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - mPaddingY, mPointRadius, mPointPaint);
    }

    /**
     * Dots sit 1.5 × mPaddingX either side of centre; with mPaddingX = 6px that is 9px each way.
     */
    private void drawTwoDots(Canvas canvas, Calendar calendar, int x) {
        // 右点
        canvas.drawCircle(x + mItemWidth / 2 + mPaddingX * 1.5f, mItemHeight - mPaddingY, mPointRadius, mPointPaint);
        // 左点
        canvas.drawCircle(x + mItemWidth / 2 - mPaddingX * 1.5f, mItemHeight - mPaddingY, mPointRadius, mPointPaint);
    }

    /**
     * Middle dot plus two at 2 × mPaddingX, so 12px out when mPaddingX = 6px.
     */
    private void drawThreeDots(Canvas canvas, Calendar calendar, int x) {
        drawOneDot(canvas, calendar, x);
        // 右点
        canvas.drawCircle(x + mItemWidth / 2 + mPaddingX * 2, mItemHeight - mPaddingY, mPointRadius, mPointPaint);
        // 左点
        canvas.drawCircle(x + mItemWidth / 2 - mPaddingX * 2, mItemHeight - mPaddingY, mPointRadius, mPointPaint);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 1dp gives
     * (int)(1.5 + 0.5) = 2.
     */
    private static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
