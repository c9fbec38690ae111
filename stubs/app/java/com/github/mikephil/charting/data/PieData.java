// Stand-in for MPAndroidChart 3.1.0: only the members this app calls; what a PieChart shows, with the
// value-text settings (applied to its data set).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() { return getDataSetByIndex(0); }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueTextSize(float size) { getDataSet().setValueTextSize(size); }

    public void setValueTextColor(int color) { getDataSet().setValueTextColor(color); }
}
