// Stand-in for MPAndroidChart 3.1.0: only the members this app calls; x value i is shown as labels[i].
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels == null ? new String[0] : labels;
    }

    public String[] getValues() { return labels; }

    @Override
    public String getFormattedValue(float value) {
        int i = Math.round(value);
        return i >= 0 && i < labels.length && labels[i] != null ? labels[i] : "";
    }
}
