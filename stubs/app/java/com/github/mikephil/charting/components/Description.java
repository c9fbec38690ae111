// Stand-in for MPAndroidChart 3.1.0: only the members this app calls; the chart's description (never drawn).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
