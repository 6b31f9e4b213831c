// Stand-in for MPAndroidChart 2.x (not served by any registry): the settings of a chart's x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
