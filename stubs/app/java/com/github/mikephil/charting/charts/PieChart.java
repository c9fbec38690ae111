// Stand-in for MPAndroidChart 3.1.0: only the members this app calls; draws the slices as arcs from the
// top, clockwise, the hole over them and the centre text in the middle. A tap on a slice calls
// onValueSelected; a tap elsewhere, or on the slice already selected, calls onNothingSelected.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private float minAngleForSlices;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;
    private int centerTextColor = Color.BLACK;
    /**
     * Only kept to toggle the selection in onTouchEvent; the selected slice is drawn like any
     * other here, while MPAndroidChart pushes a highlighted slice outward.
     */
    private int selected = -1;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public boolean isDrawHoleEnabled() { return drawHole; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public boolean isDrawEntryLabelsEnabled() { return drawEntryLabels; }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }

    public float getHoleRadius() { return holeRadius; }

    public void setHoleColor(int color) { holeColor = color; }

    public int getHoleColor() { return holeColor; }

    public void setMinAngleForSlices(float degrees) { minAngleForSlices = degrees; }

    public float getMinAngleForSlices() { return minAngleForSlices; }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() { return centerText; }

    /** Size in dp. */
    public void setCenterTextSize(float size) { centerTextSize = size; }

    public float getCenterTextSize() { return centerTextSize; }

    public void setCenterTextTypeface(Typeface typeface) { centerTextTypeface = typeface; }

    public Typeface getCenterTextTypeface() { return centerTextTypeface; }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    public int getCenterTextColor() { return centerTextColor; }

    @Override
    public void setData(PieData data) {
        selected = -1;
        super.setData(data);
    }

    private float radius() { return Math.min(getWidth(), getHeight()) / 2f - dp(8); }

    private List<PieEntry> entries() {
        return data == null || data.getDataSets().isEmpty() ? null : data.getDataSet().getEntries();
    }

    /** Sweep of each slice in degrees; slices under the minimum angle are raised to it. */
    private float[] sweeps(List<PieEntry> entries) {
        int n = entries.size();
        float[] sweep = new float[n];
        float total = 0f;
        for (PieEntry e : entries) total += Math.abs(e.getValue());
        if (total <= 0f) return sweep;
        for (int i = 0; i < n; i++) sweep[i] = Math.abs(entries.get(i).getValue()) / total * 360f;
        if (minAngleForSlices > 0f && n * minAngleForSlices <= 360f) {
            float rest = 360f, bigSum = 0f;
            for (float s : sweep) {
                if (s < minAngleForSlices) rest -= minAngleForSlices; else bigSum += s;
            }
            for (int i = 0; i < n; i++) {
                sweep[i] = sweep[i] < minAngleForSlices ? minAngleForSlices : sweep[i] / bigSum * rest;
            }
        }
        return sweep;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawNoData(canvas)) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float[] sweep = sweeps(entries);
        float start = -90f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep[i], true, paint);
            start += sweep[i];
        }
        float hole = r * holeRadius / 100f;
        // Only the hole is drawn here; MPAndroidChart by default also draws a semi-transparent
        // ring just outside the hole.
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        ValueFormatter f = data.getValueFormatter();
        float labelR = drawHole ? (r + hole) / 2f : r * 0.6f;
        start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            double mid = Math.toRadians(start + sweep[i] / 2f);
            float x = cx + (float) (labelR * Math.cos(mid)), y = cy + (float) (labelR * Math.sin(mid));
            paint.setTypeface(null);
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            if (data.isDrawValuesEnabled()) {
                float v = entries.get(i).getValue();
                canvas.drawText(f != null ? f.getFormattedValue(v) : formatNumber(v), x, y, paint);
            }
            String label = entries.get(i).getLabel();
            // Entry labels use the data set's value text colour and size in this stub;
            // MPAndroidChart draws them with their own paint, white at 13dp unless set otherwise.
            if (drawEntryLabels && label != null && !label.isEmpty()) {
                canvas.drawText(label, x, y + paint.getTextSize(), paint);
            }
            start += sweep[i];
        }
        String[] lines = centerText.toString().split("\n");
        paint.setColor(centerTextColor);
        paint.setTypeface(centerTextTypeface);
        paint.setTextSize(dp(centerTextSize));
        float lineH = paint.getFontSpacing();
        float y = cy - lineH * (lines.length - 1) / 2f - (paint.ascent() + paint.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, cx, y, paint);
            y += lineH;
        }
    }

    /** Index of the slice under (x, y), or -1 for the hole or outside the pie. */
    private int sliceAt(float x, float y) {
        List<PieEntry> entries = entries();
        if (entries == null || entries.isEmpty()) return -1;
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f, r = radius();
        double dist = Math.hypot(dx, dy);
        if (dist > r || (drawHole && dist < r * holeRadius / 100f)) return -1;
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90.0 + 360.0) % 360.0;
        float[] sweep = sweeps(entries);
        float end = 0f;
        for (int i = 0; i < sweep.length; i++) {
            end += sweep[i];
            if (angle < end) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled()) return super.onTouchEvent(event);
        // Only the lifted finger is acted on, so dragging never rotates the pie here, unlike
        // MPAndroidChart, where rotation by touch is on by default.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            int index = sliceAt(event.getX(), event.getY());
            if (index < 0 || index == selected) {
                selected = -1;
                if (selectionListener != null) selectionListener.onNothingSelected();
            } else {
                selected = index;
                PieEntry e = entries().get(index);
                if (selectionListener != null) selectionListener.onValueSelected(e, new Highlight(index, e.getValue(), 0));
            }
            invalidate();
        }
        return true;
    }
}
