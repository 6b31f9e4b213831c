/*
 * Shows line charts of a hive's sensor readings for weight, temperature and humidity. onCreate
 * takes the hive id from the intent extras under HIVE_ID_KEY, loads the hive from HivesManager,
 * styles each chart with setupChart and fills them once through initializeChartsWithData. That
 * method sorts the readings and hands one data set per chart to setChartData. onResume reloads the
 * hive object but does not redraw the charts.
 */
package com.norvevia.beenary.hive;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChartsHiveActivity extends AppCompatActivity {

    /**
     * Extra key for the hive id; AddFrameDialog also reads its argument under this key.
     */
    public final static String HIVE_ID_KEY = "hiveIdKey";
    /**
     * Bucket sizes in milliseconds for getGranularedData: 300,000 for five minutes, 3,600,000 for
     * an hour, 60,000 for a minute and 86,400,000 for a day.
     */
    private static final long GRANULARITY_5_MINUTES = 1000 * 60 * 5;
    private static final long GRANULARITY_HOUR = 1000 * 60 * 60;
    private static final long GRANULARITY_MINUTE = 1000 * 60;
    private static final long GRANULARITY_DAY = GRANULARITY_HOUR * 24;
    private Hive hive;
    private int hiveId;
    private TextView txtVisitAction;
    private EditText txtNotes;
    private Spinner nextVisitOptions;
    private ListView listVisits;

    private LineChart weightChart;
    private LineChart temperatureChart;
    private LineChart humidityChart;
    private View visitDetails;
    private View chartsContainer;

    /**
     * Formats x labels in the device's default locale, e.g. a reading at 14:07 on 5 March shows as
     * "5 Mar 14:07" in English.
     */
    SimpleDateFormat chartDateFormat = new SimpleDateFormat("d MMM HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts_hive);

        // getExtras returns null when the intent carries no extras, so the caller must put the
        // hive id in them.
        hiveId = getIntent().getExtras().getInt(HIVE_ID_KEY);
        hive = HivesManager.getInstance().getHive(hiveId);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.hive_charts_title);

        weightChart = findViewById(R.id.weightChart);
        temperatureChart = findViewById(R.id.temperatureChart);
        humidityChart = findViewById(R.id.humidityChart);
        chartsContainer = findViewById(R.id.chartsContainer);

        setupChart(weightChart, getResources().getString(R.string.weight));
        setupChart(temperatureChart, getResources().getString(R.string.temperature));
        setupChart(humidityChart, getResources().getString(R.string.humidity));

        initializeChartsWithData();
    }

    /**
     * Rounds each timestamp down to a multiple of granularity, e.g. 1,000,123,456 with the
     * five-minute size gives 999,900,000. It keeps a rounded copy unless result already contains
     * an equal one by SensorData.equals, and the output order follows the input.
     */
    private List<SensorData> getGranularedData(List<SensorData> data, long granularity) {

        List<SensorData> result = new LinkedList<>();
        Map<Long, Long> count = new HashMap<>();

        for (SensorData d : data) {
            long origTimestamp = d.timestamp;
            long transformedTimestamp = origTimestamp / granularity * granularity;
            Long castedCount = count.get(transformedTimestamp);
            long c = castedCount != null ? castedCount : 0;
            count.put(transformedTimestamp, c + 1);

            SensorData granulared = new SensorData(transformedTimestamp, d.temperature, d.humidity, d.weight);
            // contains on a LinkedList scans the whole list, so this loop costs time quadratic in
            // the number of readings.
            if (!result.contains(granulared)) {
                result.add(granulared);
            }
        }

        return result;
    }

    private void setupChart(LineChart chart, String connotationStr) {
        chart.getXAxis().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.setGridBackgroundColor(getResources().getColor(R.color.chartGrid));
        // With the legend off, the data set labels given in initializeChartsWithData never appear;
        // each chart is identified by its description instead.
        chart.getLegend().setEnabled(false);
    }

    @Override
    protected void onResume() {
        // Refreshes the hive reference, but the charts keep the data drawn in onCreate until the
        // activity is recreated.
        hive = HivesManager.getInstance().getHive(hiveId);

        super.onResume();
    }

    /**
     * One point per reading, in time order (the set has none), at its list index; the x labels
     * are the reading times.
     */
    private void initializeChartsWithData() {
        // With no sensor set, the charts get no data because the method returns before any
        // setChartData call.
        if (hive.sensorDataSet == null) {
            return;
        }
        // Sorting a copy leaves the hive's own set as stored.
        List<SensorData> sensorData = new ArrayList<>(hive.sensorDataSet);
        Collections.sort(sensorData, new Comparator<SensorData>() {
            @Override
            public int compare(SensorData lhs, SensorData rhs) {
                return Long.compare(lhs.timestamp, rhs.timestamp);
            }
        });

        List<Entry> weightEntries = new ArrayList<>();
        List<Entry> temperatureEntries = new ArrayList<>();
        List<Entry> humidityEntries = new ArrayList<>();
        List<String> xVals = new ArrayList<>();
        int i = 0;
        for (SensorData data : sensorData) {
            // The x position is the index i, so points are evenly spaced regardless of time gaps,
            // and the timestamp rides along as the entry's data object. All three charts share
            // xVals, so index i has the same label in each.
            weightEntries.add(new Entry(data.weight, i, data.timestamp));
            temperatureEntries.add(new Entry(data.temperature, i, data.timestamp));
            humidityEntries.add(new Entry(data.humidity, i, data.timestamp));
            xVals.add(chartDateFormat.format(new Date(data.timestamp)));
            i++;
        }

        setChartData(weightChart, new LineDataSet(weightEntries, "WEI"), R.color.weight, xVals, R.string.weight);
        setChartData(temperatureChart, new LineDataSet(temperatureEntries, "TEMP"), R.color.temperature, xVals, R.string.temperature);
        setChartData(humidityChart, new LineDataSet(humidityEntries, "HUM"), R.color.blue_button, xVals, R.string.humidity);
    }

    private void setChartData(LineChart chart, LineDataSet dataSet, int colorId, List<String> xVals, int descriptionId) {
        dataSet.setColor(getResources().getColor(colorId));
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setLineWidth(2f);
        // LineData pairs the shared labels with this one data set; invalidate then redraws the
        // chart with it.
        chart.setData(new LineData(xVals, dataSet));
        chart.setDescription(getResources().getString(descriptionId));
        chart.invalidate();
    }
}
