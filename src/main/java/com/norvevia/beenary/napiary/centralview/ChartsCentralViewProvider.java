/*
 * Builds a line chart of a hive's sensor readings over the ten days ending today. Readings are
 * grouped by day since the epoch and averaged per day, then placed in ten fixed slots, and only
 * the last three slots carry labels. getCentralView inflates the layout, configures the chart with
 * setupChart, and then fills it through initializeChartsWithData. That method reads the hive and
 * the chart from the fields, so the fields link the two steps. Humidity, temperature and weight
 * series are each built with the same styling and a one-decimal value formatter.
 */
package com.norvevia.beenary.napiary.centralview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.ReducedSensorData;
import com.norvevia.beenary.model.SensorData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A {@link CentralViewProvider} that provides monitoring data for {@link Hive}
 * using a {@link LineChart}.
 * Creates different data sets for different data points and set their colors
 * It also loads the values from the sensorDataSet and aggregates them per day
 * to display only the last 10 days of data
 */

public class ChartsCentralViewProvider extends CentralViewProvider {

    /**
     * Both fields are set by getCentralView and read by initializeChartsWithData, so that method
     * can only run after getCentralView.
     */
    private LineChart weightChart;
    private Hive hive;

    /**
     * Keeps the hive for initializeChartsWithData. setupChart must run first because it configures
     * the chart that the data is loaded into.
     */
    public View getCentralView(Hive hive, Activity activity, ViewGroup container) {
        this.hive = hive;

        final View chartsView = LayoutInflater.from(activity).inflate(
                R.layout.central_view_charts, container, false);
        weightChart = chartsView.findViewById(R.id.weightChart);
        setupChart(weightChart);
        initializeChartsWithData(activity);
        return chartsView;
    }

    public void initializeChartsWithData(Activity activity) {
        // Without sensor data the chart keeps only the setup applied in setupChart.
        if (hive.sensorDataSet == null)
            return;

        //for the moment hardcoded implementation for 10 days
        Map<Long, ReducedSensorData> map = new HashMap<>();
        for (SensorData data : hive.sensorDataSet) {
            // Integer division turns a millisecond timestamp into whole days since the epoch, so 3
            // * 86,400,000 + 5,000 ms falls on day 3. Day boundaries are therefore UTC midnight,
            // not local midnight.
            long day = (data.timestamp / 1000) / 3600 / 24;
            ReducedSensorData reducedData = map.get(day);

            if (reducedData == null) {
                reducedData = new ReducedSensorData(day, data.weight, data.temperature, data.humidity, 1);
                map.put(day, reducedData);
            } else {
                // A running mean: the stored average is weighted by its count before the new
                // reading is added. With an average weight of 10 over 2 readings and a new reading
                // of 13, the result is (10 * 2 + 13) / 3 = 11 with count 3. A new
                // ReducedSensorData replaces the old entry instead of changing it.
                int count = reducedData.count + 1;
                float weight = (reducedData.weight * reducedData.count + data.weight) / (count);
                float temperature = (reducedData.temperature * reducedData.count + data.temperature) / (count);
                float humidity = (reducedData.humidity * reducedData.count + data.humidity) / (count);
                reducedData = new ReducedSensorData(day, weight, temperature, humidity, count);
                map.put(day, reducedData);
            }
        }

        // Uses the same UTC day division as the readings, so today's number and the map keys
        // agree.
        long now = System.currentTimeMillis() / 1000 / 3600 / 24;
        List<ReducedSensorData> reducedDataList = new LinkedList<>();

        // Exactly ten slots, from now - 9 to now inclusive. Days without readings add null, which
        // keeps each index tied to its day. Readings older than the window or later than today are
        // dropped.
        for (long i = now - 9; i <= now; i++) {
            reducedDataList.add(map.get(i));
        }

        ArrayList<Entry> weightEntries = new ArrayList<>();
        ArrayList<Entry> temperatureEntries = new ArrayList<>();
        ArrayList<Entry> humityEntries = new ArrayList<>();

        // One label per slot. Only indexes 7, 8 and 9 carry text, matching the day before
        // yesterday, yesterday and today.
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add(activity.getResources().getString(R.string.the_day_before_yesterday));
        labels.add(activity.getResources().getString(R.string.yesterday));
        labels.add(activity.getResources().getString(R.string.today));

        // The list index i becomes the x index of each entry. Null days add no entry, so the line
        // passes over them while later days keep their x positions.
        for (int i = 0; i < reducedDataList.size(); i++) {
            ReducedSensorData data = reducedDataList.get(i);
            if (data != null) {
                weightEntries.add(new Entry(data.weight, i));
                temperatureEntries.add(new Entry(data.temperature, i));
                humityEntries.add(new Entry(data.humidity, i));
            }
        }

        // Shows at most one decimal, so 12.34 prints as 12.3 and 12.0 prints as 12.
        final DecimalFormat decimalFormat = new DecimalFormat("#.#");

        //humidity dataset
        LineDataSet dataSetHumidity = new LineDataSet(humityEntries, "");
        // The red value text colour is overwritten further down by the series colour, which is the
        // one that takes effect.
        dataSetHumidity.setValueTextColor(Color.RED);
        dataSetHumidity.setColor(activity.getResources().getColor(R.color.humidity));
        dataSetHumidity.setCircleSize(2);
        dataSetHumidity.setCircleColor(activity.getResources().getColor(R.color.humidity));
        dataSetHumidity.setDrawValues(true);
        dataSetHumidity.setValueTextColor(activity.getResources().getColor(R.color.humidity));
        dataSetHumidity.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return decimalFormat.format(value);
            }
        });

        LineData lineDataHumidity = new LineData(labels, dataSetHumidity);

        //temperature dataset
        LineDataSet dataSetTemperature = new LineDataSet(temperatureEntries, "");
        dataSetTemperature.setValueTextColor(Color.RED);
        dataSetTemperature.setColor(activity.getResources().getColor(R.color.temperature));
        dataSetTemperature.setCircleSize(2);
        dataSetTemperature.setCircleColor(activity.getResources().getColor(R.color.temperature));
        dataSetTemperature.setDrawValues(true);
        dataSetTemperature.setValueTextColor(activity.getResources().getColor(R.color.temperature));
        dataSetTemperature.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return decimalFormat.format(value);
            }
        });
        dataSetTemperature.setDrawCubic(true);


        LineData lineDataTemperature = new LineData(labels, dataSetTemperature);


        //weight dataset, the only one shown in the chart
        LineDataSet dataSetWeight = new LineDataSet(weightEntries, "");
        dataSetWeight.setValueTextColor(Color.RED);
        dataSetWeight.setColor(activity.getResources().getColor(R.color.weight));
        dataSetWeight.setCircleSize(2);
        dataSetWeight.setCircleColor(activity.getResources().getColor(R.color.weight));
        dataSetWeight.setDrawValues(true);
        dataSetWeight.setValueTextColor(activity.getResources().getColor(R.color.weight));
        dataSetWeight.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return decimalFormat.format(value);
            }
        });
        dataSetWeight.setDrawCubic(true);


        LineData lineDataWeight = new LineData(labels, dataSetWeight);
        weightChart.setData(lineDataWeight);
        // Forces a redraw so the newly set data appears.
        weightChart.invalidate();
    }

    /**
     * Hides the right axis, the x axis with its labels and grid lines, the legend and the
     * description, and leaves the left axis at its defaults. Turning touch off stops the chart
     * from being dragged, zoomed or highlighted.
     */
    private void setupChart(LineChart mChart) {
        mChart.setDescription("");
        mChart.setDrawGridBackground(false);

        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisRight().setDrawLabels(false);
        mChart.getAxisRight().setDrawAxisLine(false);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisRight().setGridLineWidth(0);

        mChart.setDrawBorders(false);
        mChart.getXAxis().setDrawLabels(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setEnabled(false);
        mChart.getXAxis().setGridLineWidth(0);
        mChart.getLegend().setEnabled(false);

        //disable TouchMode
        mChart.setTouchEnabled(false);
    }

}
