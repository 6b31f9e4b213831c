// Stand-in for MPAndroidChart 2.x (not served by any registry): the x labels of a chart and its
// line data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData(List<String> xVals) {
        this.xVals = xVals;
    }

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this(xVals);
        addDataSet(dataSet);
    }

    public void addDataSet(LineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
