// Stand-in for MPAndroidChart 3.1.0: only the members this app calls; the x axis (labels under the bars).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
