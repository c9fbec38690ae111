// Stand-in for MPAndroidChart 3.1.0: only the members this app calls; turns a value into text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
