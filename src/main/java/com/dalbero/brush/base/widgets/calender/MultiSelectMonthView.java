/*
 * Draws the day cells of a month calendar built on MultiMonthView. The constructor sets up the
 * paints once, and onPreviewHook sizes the highlight circle from the cell size. onDrawText then
 * draws each cell: a grey circle and a bold grey number for a day that is selected or whose scheme
 * is "0", and plain month-coloured text for any other day. onDrawSelected and onDrawScheme draw
 * nothing, so all marking happens in onDrawText.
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
import com.haibin.calendarview.MultiMonthView;

public class MultiSelectMonthView extends MultiMonthView {

    private Paint mPointPaint = new Paint();
    private Paint mGreyCirclePaint = new Paint();
    private Paint mGreyTextPaint = new Paint();
    private float mRadius;
    private int dotColor = 0xFF2EBFDE;
    private int greyCircleColor = 0xFFE0E0E0;
    private int greyTextColor = 0xFFBDBDBD;
    private int mPointRadius;
    private int mPaddingX, mPaddingY;

    private Typeface typeface;

    public MultiSelectMonthView(Context context) {
        super(context);

        // Resources.getFont needs API 26, so on older devices the inherited text paints keep their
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

        mGreyCirclePaint.setAntiAlias(true);
        mGreyCirclePaint.setStyle(Paint.Style.FILL);
        mGreyCirclePaint.setTextAlign(Paint.Align.CENTER);
        mGreyCirclePaint.setColor(greyCircleColor);

        mGreyTextPaint.setAntiAlias(true);
        mGreyTextPaint.setStyle(Paint.Style.FILL);
        mGreyTextPaint.setTextAlign(Paint.Align.CENTER);
        mGreyTextPaint.setColor(greyTextColor);
        mGreyTextPaint.setFakeBoldText(true);
        mGreyTextPaint.setTextSize(dipToPx(context, 16f));

        mPaddingX = dipToPx(getContext(), 3);
        mPaddingY = dipToPx(getContext(), 1);
        mPointRadius = dipToPx(context, 2f);

        // Draws the view into a software layer, with mPointPaint as the layer's paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPointPaint);

    }

    @Override
    protected void onPreviewHook() {
        // The radius is the shorter cell side divided by 2.8. A 140x100 cell gives 100 / 2.8 ≈
        // 35.7px. onDrawText reads mRadius, so circles have radius 0 until this hook has run.
        mRadius = (float) (Math.min(mItemWidth, mItemHeight) / 2.8);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        // Draws nothing and returns false. The selected look comes from onDrawText.
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        // The circle centre sits 12 raw pixels below the cell middle, and this offset is not
        // scaled by density.
        int cy = y + mItemHeight / 2 + 12;

        // Selection is checked first, so a selected day looks the same whatever its scheme. A null
        // scheme fails the "0" test and falls through to plain text.
        if (isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mGreyCirclePaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mGreyTextPaint);
        } else if ("0".equals(calendar.getScheme())) {
            canvas.drawCircle(cx, cy, mRadius, mGreyCirclePaint);
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY, mGreyTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {

    }

    private static int dipToPx(Context context, float dip) {
        // Adds 0.5 before truncating, which rounds positive values to the nearest pixel. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
