// Stand-in for MPAndroidChart 3.1.0: only the members this app calls; draws each bar as a rectangle
// scaled to the largest value, with its value above and its x-axis label below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Unlike the library's BarChart, this stub handles no touches: a bar cannot be tapped,
 * highlighted, zoomed or dragged, and no selection listener hears from it.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawNoData(canvas)) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        int count = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
                count++;
            }
        }
        if (count == 0) return;
        if (axisLeft.getAxisMinimum() != null) minY = axisLeft.getAxisMinimum();
        if (maxY <= minY) maxY = minY + 1f;

        float pad = dp(8);
        float labelH = xAxis.isEnabled() ? dp(14) : 0f;
        float legendH = getLegend().isEnabled() ? dp(16) : 0f;
        float left = pad, right = getWidth() - pad, top = pad + dp(12);
        float bottom = getHeight() - pad - labelH - legendH;
        float plotH = bottom - top;
        int slots = Math.max(1, Math.round(maxX - minX) + 1);
        float slotW = (right - left) / slots;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.LTGRAY);
        if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
            for (int i = 1; i <= 4; i++) {
                float y = bottom - plotH * i / 4f;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        if (xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= slots; i++) canvas.drawLine(left + i * slotW, top, left + i * slotW, bottom, paint);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            int i = 0;
            for (BarEntry e : set.getEntries()) {
                float cx = left + (e.getX() - minX + 0.5f) * slotW;
                float barTop = bottom - (e.getY() - minY) / (maxY - minY) * plotH;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i++));
                canvas.drawRect(cx - slotW * 0.425f, Math.min(barTop, bottom), cx + slotW * 0.425f, Math.max(barTop, bottom), paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(formatNumber(e.getY()), cx, Math.min(barTop, bottom) - dp(2), paint);
            }
        }

        if (xAxis.isEnabled()) {
            ValueFormatter f = xAxis.getValueFormatter();
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(10));
            // The stub draws one label per whole x step from the smallest to the largest x,
            // whereas the library spaces its labels itself from the axis label count and
            // granularity.
            for (int i = 0; i < slots; i++) {
                float x = minX + i;
                canvas.drawText(f != null ? f.getFormattedValue(x) : formatNumber(x), left + (i + 0.5f) * slotW, bottom + dp(11), paint);
            }
        }

        if (getLegend().isEnabled()) {
            float x = left, y = getHeight() - pad - dp(4);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(dp(10));
            for (BarDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, y - dp(8), x + dp(8), y, paint);
                String label = set.getLabel() == null ? "" : set.getLabel();
                paint.setColor(Color.BLACK);
                canvas.drawText(label, x + dp(12), y, paint);
                x += dp(24) + paint.measureText(label);
            }
        }
    }
}
