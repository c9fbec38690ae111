// Stand-in for MPAndroidChart 3.1.0: only the members this app calls; the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
    private final List<T> dataSets;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() { return dataSets; }

    public T getDataSetByIndex(int index) { return dataSets.get(index); }
}
