// Stand-in for MPAndroidChart 3.1.0: only the members this app calls; one bar (x slot, height).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
