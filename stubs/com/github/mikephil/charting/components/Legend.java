// Stand-in for MPAndroidChart 2.x (not served by any registry): the settings of a chart's legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private int[] customColors;
    private String[] customLabels;

    public void setCustom(int[] colors, String[] labels) {
        this.customColors = colors;
        this.customLabels = labels;
    }
}
