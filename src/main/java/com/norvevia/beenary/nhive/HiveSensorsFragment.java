/*
 * Draws one hive's sensor readings as three line charts: weight, temperature and humidity.
 * onCreateView looks the hive up in HivesManager by the id in the arguments and styles each chart
 * with setupChart. initializeChartsWithData then sorts a copy of the readings by timestamp and
 * gives every chart its own data set over one shared list of time labels. getGranularedData rounds
 * reading timestamps down to a given bucket size, such as the millisecond GRANULARITY values.
 */
package com.norvevia.beenary.nhive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.SensorData;
import com.norvevia.beenary.persistence.HivesManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HiveSensorsFragment extends Fragment {

    /**
     * Bucket sizes in milliseconds: 300000, 3600000, 86400000 and 60000; the l suffixes make each
     * product a long.
     */
    private static final long GRANULARITY_5_MINUTES = 5l * 60l * 1000l;
    private static final long GRANULARITY_HOUR = 60l * 60l * 1000l;
    private static final long GRANULARITY_DAY = 24l * 60l * 60l * 1000l;
    private static final long GRANULARITY_MINUTE = 60l * 1000l;

    private LineChart weightChart;
    private LineChart temperatureChart;
    private LineChart humidityChart;
    private View chartsContainer;

    private Hive hive;
    private int hiveId;

    public static final String HIVE_ID_KEY = "hiveIdKey";
    /**
     * Formats x-axis labels as day, short month name and hour:minute, in the default locale and
     * time zone.
     */
    private SimpleDateFormat chartDateFormat = new SimpleDateFormat("d.MMM - HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nhive_sensors, container, false);
        // The hive id must be in the fragment arguments under HIVE_ID_KEY; getInt gives 0 when it
        // is absent.
        hiveId = getArguments().getInt(HIVE_ID_KEY);
        hive = HivesManager.getInstance().getHive(hiveId);

        weightChart = (LineChart)rootView.findViewById(R.id.weightChart);
        temperatureChart = (LineChart)rootView.findViewById(R.id.temperatureChart);
        humidityChart = (LineChart)rootView.findViewById(R.id.humidityChart);

        chartsContainer = rootView.findViewById(R.id.chartsContainer);

        // Styling runs before any data is set, so charts are styled even when there are no
        // readings.
        setupChart(weightChart, getResources().getString(R.string.weight));
        setupChart(temperatureChart, getResources().getString(R.string.temperature));
        setupChart(humidityChart, getResources().getString(R.string.humidity));

        initializeChartsWithData();



        return rootView;
    }

    private void initializeChartsWithData() {

        // With no reading set, all three charts are left without data.
        if (hive.sensorDataSet == null) {
            return;
        }

        ArrayList<Entry> weightEntries = new ArrayList<>();
        ArrayList<Entry> temperatureEntries = new ArrayList<>();
        ArrayList<Entry> humidityEntries = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();

        // The x position is the list index, not the time. Points are therefore evenly spaced
        // whatever the gaps between readings, and they appear in time order (the set has none).
        int i = 0;
        // Sorting a copy leaves hive.sensorDataSet itself unchanged; Long.compare avoids the
        // overflow that subtracting two timestamps could cause.
        List<SensorData> sensorData = new ArrayList<>(hive.sensorDataSet);
        Collections.sort(sensorData, new Comparator<SensorData>() {
            @Override
            public int compare(SensorData lhs, SensorData rhs) {
                return Long.compare(lhs.timestamp, rhs.timestamp);
            }
        });

        for (SensorData data : sensorData) {
            // Each entry takes the reading as y and the index i as x, and carries its timestamp as
            // the entry's attached data.
            weightEntries.add(new Entry(data.weight, i, data.timestamp));
            temperatureEntries.add(new Entry(data.temperature, i, data.timestamp));
            humidityEntries.add(new Entry(data.humidity, i, data.timestamp));
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(data.timestamp);
            // Adds one label per reading, so label i names reading i.
            xVals.add(chartDateFormat.format(cal.getTime()));
            i++;
        }

        LineDataSet setHumidity = new LineDataSet(humidityEntries, "HUM");
        setHumidity.setColor(getResources().getColor(R.color.blue_button));
        setHumidity.setDrawValues(false);
        setHumidity.setDrawCircles(false);
        setHumidity.setDrawCircleHole(false);
        setHumidity.setLineWidth(2f);
        // All three LineData objects share the same xVals list, so the charts show identical x
        // labels.
        LineData humData = new LineData(xVals, setHumidity);
        humidityChart.setData(humData);
        humidityChart.setDescription(getResources().getString(R.string.humidity));

        LineDataSet setTemperature = new LineDataSet(temperatureEntries, "TEMP");
        setTemperature.setColor(getResources().getColor(R.color.temperature));
        setTemperature.setDrawValues(false);
        setTemperature.setDrawCircles(false);
        setTemperature.setDrawCircleHole(false);
        setTemperature.setLineWidth(2f);
        LineData tempData = new LineData(xVals, setTemperature);
        temperatureChart.setData(tempData);
        temperatureChart.setDescription(getResources().getString(R.string.temperature));

        LineDataSet weightSet = new LineDataSet(weightEntries, "WEI");
        weightSet.setColor(getResources().getColor(R.color.weight));
        weightSet.setDrawValues(false);
        weightSet.setDrawCircles(false);
        weightSet.setDrawCircleHole(false);
        weightSet.setLineWidth(2f);
        LineData weightData = new LineData(xVals, weightSet);
        weightChart.setData(weightData);
        weightChart.setDescription(getResources().getString(R.string.weight));
        // invalidate makes each chart redraw with the data just set.
        weightChart.invalidate();
        temperatureChart.invalidate();
        humidityChart.invalidate();
    }

    /**
     * Floors each timestamp to a multiple of granularity: with 300000, both 450000 and 599999
     * become 300000. A rounded copy is added only when no element equal to it under SensorData's
     * equals is already present. Output keeps input order, and LinkedList.contains scans the whole
     * list, so cost grows with the square of the reading count.
     */
    private List<SensorData> getGranularedData(List<SensorData> data, long granularity) {
        List<SensorData> granularData = new LinkedList<>();
        Map<Long, Long> dataCount = new HashMap<>();

        for (SensorData sensorData : data) {
            long timestamp = sensorData.timestamp;
            long roundTimestamp = (timestamp / granularity) * granularity;
            long count = dataCount.get(roundTimestamp) != null ? dataCount.get(roundTimestamp) : 0;
            dataCount.put(roundTimestamp, count + 1);

            SensorData roundedData = new SensorData(roundTimestamp, sensorData.temperature, sensorData.humidity, sensorData.weight);
            if (!granularData.contains(roundedData)) {
                granularData.add(roundedData);
            }
        }

        return granularData;
    }

    /**
     * Sets grey label text on the x axis and both y axes, sets the grid background colour, hides
     * the legend and enables touch.
     */
    private void setupChart(LineChart chart, String desc) {
        chart.getXAxis().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.setGridBackgroundColor(getResources().getColor(R.color.chartGrid));
        chart.getLegend().setEnabled(false);
        chart.setTouchEnabled(true);
    }
}
