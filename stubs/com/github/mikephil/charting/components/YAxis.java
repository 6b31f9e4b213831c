// Stand-in for MPAndroidChart 2.x (not served by any registry): the settings of a chart's left or
// right y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
