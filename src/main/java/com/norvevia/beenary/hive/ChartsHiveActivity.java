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

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Shows weight, temperature and humidity charts for one hive. It requires an int extra under
 * HIVE_ID_KEY.
 */
public class ChartsHiveActivity extends AppCompatActivity {

    public final static String HIVE_ID_KEY = "hiveIdKey";
    /**
     * Granularities are in milliseconds. For example, 1000 * 60 * 5 = 300000.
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
     * Day without a leading zero, short month name and 24-hour time, formatted in the default
     * locale.
     */
    SimpleDateFormat chartDateFormat = new SimpleDateFormat("d MMM HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts_hive);

        // The intent must carry extras. A missing key gives hive id 0.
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

        setupCHart(weightChart, getResources().getString(R.string.weight));
        setupCHart(temperatureChart, getResources().getString(R.string.temperature));
        setupCHart(humidityChart, getResources().getString(R.string.humidity));

        initializeChartsWithData();
    }

    /**
     * Rounds each reading's timestamp down to the start of its bucket. With granularity 300000 (5
     * minutes), 1000123 becomes 900000. A rounded reading is added only if the list holds no equal
     * SensorData, so equality is decided by SensorData itself.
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
            if (!result.contains(granulared)) {
                result.add(granulared);
            }
        }

        return result;
    }

    private void setupCHart(LineChart chart, String connotationStr) {
        chart.getXAxis().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.getAxisRight().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.setGridBackgroundColor(getResources().getColor(R.color.chartGrid));
        chart.getLegend().setEnabled(false);
    }

    @Override
    protected void onResume() {
        // Fetch the hive again on each resume so the field holds the manager's current instance
        // after returning to this screen.
        hive = HivesManager.getInstance().getHive(hiveId);

        super.onResume();
    }

    private void initializeChartsWithData() {
    }
}
