/*
 * Shows one hive's scale readings as a line chart and lets the user trigger a sync. onCreate reads
 * the hive id from the intent, obtains a view model for it, and observes the sync state, the
 * sensor data set and three display flags. Every data or flag change rebuilds the chart through
 * initializeChartsWithData, which uses lastDays to keep the last seven days, average them into
 * hourly buckets and sort them by time. The refresh menu item shows the progress panel and starts
 * the view model's refresh with the Google API client built at the end of onCreate; the state
 * observer hides the panel again.
 */
package com.norvevia.beenary.smartscale;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.SensorData;
import com.norvevia.beenary.smartscale.model.SmartScaleViewModel;
import com.norvevia.beenary.smartscale.model.SmartScaleViewModelFactory;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartScaleActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Intent extra key for the hive id. onCreate reads getExtras() without a check, so callers
     * must always supply it.
     */
    public static final String HIVE_ID_KEY = "hiveIdKey";
    /**
     * Produces axis labels such as "5.Mar - 14:30": an unpadded day, a short month name and
     * 24-hour time in the default locale.
     */
    private SimpleDateFormat chartDateFormat = new SimpleDateFormat("d.MMM - HH:mm");
    private LineChart weightChart;
    private TextView txtStatusProgress;
    private View containerProgress;
    private SmartScaleViewModel smartScaleViewModel;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_norvevia_scale_v1);
        containerProgress = findViewById(R.id.containerProgress);
        txtStatusProgress = (TextView) findViewById(R.id.txtStatusProgress);

        int hiveId = getIntent().getExtras().getInt(HIVE_ID_KEY);
        // The factory passes the hive id in, and the view model is kept across configuration
        // changes such as rotation.
        smartScaleViewModel = ViewModelProviders.of(this, new SmartScaleViewModelFactory(getApplication(), hiveId)).get(SmartScaleViewModel.class);

        final Observer<SmartScaleDataSynchronizer.STATE> stateObserver = new Observer<SmartScaleDataSynchronizer.STATE>() {
            @Override
            public void onChanged(@Nullable SmartScaleDataSynchronizer.STATE state) {
                // Only the two terminal states hide the progress panel and show a toast. Every
                // intermediate state shows its enum name as the progress text.
                switch (state) {
                    case TRANSFER_COMPLETED:
                        containerProgress.setVisibility(View.GONE);
                        Toast.makeText(SmartScaleActivity.this, getText(R.string.syncSuccessfull), Toast.LENGTH_LONG).show();
                        break;
                    case FAILED:
                        containerProgress.setVisibility(View.GONE);
                        Toast.makeText(SmartScaleActivity.this, getText(R.string.syncFail), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        txtStatusProgress.setText(state.name());
                        break;
                }
            }
        };
        smartScaleViewModel
                .getCurrentSmartScaleDataSynchronizerStateLiveData()
                .observe(this, stateObserver);

        final Observer<Set<SensorData>> sensorDatasObserver = new Observer<Set<SensorData>>() {
            @Override
            public void onChanged(@Nullable Set<SensorData> sensorDatas) {
                // Rebuilds the chart from the new set, using whatever flag values the view model
                // currently holds.
                initializeChartsWithData(sensorDatas, smartScaleViewModel.getTemperatureDisplayedLiveData().getValue(),
                        smartScaleViewModel.getHumidityDisplayedLiveData().getValue(),
                        smartScaleViewModel.getWeightDisplayedLiveData().getValue());
            }
        };
        smartScaleViewModel
                .getCurrentSensorDatasLiveData()
                .observe(this, sensorDatasObserver);

        // One observer is shared by all three flags. It ignores its argument and rereads every
        // flag, so the chart always reflects their combined state.
        final Observer<Boolean> displayedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean displayed) {
                initializeChartsWithData(smartScaleViewModel.getCurrentSensorDatasLiveData().getValue(),
                        smartScaleViewModel.getTemperatureDisplayedLiveData().getValue(),
                        smartScaleViewModel.getHumidityDisplayedLiveData().getValue(),
                        smartScaleViewModel.getWeightDisplayedLiveData().getValue());
            }
        };
        smartScaleViewModel
                .getTemperatureDisplayedLiveData()
                .observe(this, displayedObserver);
        smartScaleViewModel
                .getHumidityDisplayedLiveData()
                .observe(this, displayedObserver);
        smartScaleViewModel
                .getWeightDisplayedLiveData()
                .observe(this, displayedObserver);

        // SETUP TOGGLE IMAGE BUTTONS
        ImageView weightImage = (ImageView) findViewById(R.id.img_weight);

        // SETUP TOGGLE IMAGE LISTENERS
        weightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only flips the view model flag; the redraw arrives through
                // displayedObserver.
                smartScaleViewModel.toggleWeightDisplayed();
            }
        });

        initToolbar();

        // create and configure chart
        LineChart chartWeight = (LineChart) findViewById(R.id.weightChart);

        // Kept in a field because initializeChartsWithData draws into it. LiveData observers
        // registered above deliver only once the activity is started, and by then this field is
        // set.
        this.weightChart = chartWeight;

        setupChart(chartWeight, getResources().getString(R.string.weight));

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(Scopes.PROFILE))
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();
        // enableAutoManage ties the client connection to this activity's lifecycle and sends
        // unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupChart(LineChart chart, String description) {
        chart.getXAxis().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.dark_gray_hive_id));
        chart.setGridBackgroundColor(getResources().getColor(R.color.chartGrid));

        //disabling the little legend that automatically exists
        Legend legend = chart.getLegend();
        // The chart draws a single data set, so its legend adds nothing.
        legend.setEnabled(false);
        chart.setTouchEnabled(true);
    }

    /**
     * A null set, as before the first load, leaves the chart untouched. Each averaged reading
     * becomes one x index with a time label, and only the weight set is attached. In portrait the
     * weight line always shows. In landscape it shows only when the weight flag is set; otherwise
     * the chart gets labels without data and an empty description.
     */
    private void initializeChartsWithData(Set<SensorData> sensorDatas, boolean temperatureDisplayed, boolean humidityDisplayed, boolean weightDisplayed) {
        if (sensorDatas == null) {
            return;
        }

        ArrayList<Entry> valsWei = new ArrayList<Entry>();
        ArrayList<Entry> valsTemp = new ArrayList<Entry>();
        ArrayList<Entry> valsHum = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();

        Iterator it;

        Collection<SensorData> values;
        int index = 0;

        // Keeps readings from the last 7 days, averaged into 60-minute buckets.
        values = lastDays(sensorDatas, 7, 60);

        it = values.iterator();
        while (it.hasNext()) {
            SensorData data = (SensorData) it.next();

            // The reading's timestamp is attached to each entry as its data object.
            valsWei.add(new Entry(data.weight, index, data.timestamp));
            valsTemp.add(new Entry(data.temperature, index, data.timestamp));
            valsHum.add(new Entry(data.humidity, index, data.timestamp));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data.timestamp);
            xVals.add(chartDateFormat.format(calendar.getTime()));
            index++;
        }

        LineDataSet hum_set = getLineDataSet(valsHum, "HUM", R.color.blue_button);
        LineData data_hum = new LineData(xVals, hum_set);

        LineDataSet temp_set = getLineDataSet(valsTemp, "TEMP", R.color.temperature);
        LineData data_temp = new LineData(xVals, temp_set);

        LineDataSet wei_set = getLineDataSet(valsWei, "WEI", R.color.weight);

        // Chart data starts with only the x labels, so the weight set can be added conditionally
        // below.
        LineData weight_chart_data = new LineData(xVals);
        String chartDescription = "";
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (weightDisplayed) {
                weight_chart_data.addDataSet(wei_set);
                chartDescription += " " + getResources().getString(R.string.weight);
            }
        } else {
            chartDescription = getResources().getString(R.string.weight);
            weight_chart_data.addDataSet(wei_set);

        }

        setDataChart(weightChart, weight_chart_data, chartDescription);

        weightChart.invalidate();
    }

    private void setDataChart(@NonNull LineChart chart, @NonNull LineData data, @StringRes int chartDescriptionId) {
        setDataChart(chart, data, getResources().getString(chartDescriptionId));
    }

    private void setDataChart(@NonNull LineChart chart, @NonNull LineData data, String chartDescription) {
        chart.setData(data);
        chart.setDescription(chartDescription);
    }

    @NonNull
    private LineDataSet getLineDataSet(ArrayList<Entry> values, String label, @ColorRes int colorRes) {
        LineDataSet dataSet = new LineDataSet(values, label);
        dataSet.setColor(getResources().getColor(colorRes));
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setLineWidth(2f);
        return dataSet;
    }

    /**
     * Calculate the sensor data from the last x times and calculate the
     * Averages.
     */
    private List<SensorData> lastDays(Set<SensorData> sensorDatas, int endDays, int intervalMins) {
        // Keeps readings strictly newer than now minus endDays, with timestamps in epoch
        // milliseconds. For example, 7 days reaches back 604,800,000 ms.
        Iterator it = sensorDatas.iterator();
        ArrayList<SensorData> list = new ArrayList<SensorData>();

        /*
         * Dont load all data, just specific timeframe.
         */
        // Convert X days to milliseconds.
        long timeLeft = System.currentTimeMillis()
                - (endDays * 24 * 3600 * 1000);

        while (it.hasNext()) {
            SensorData data = (SensorData) it.next();
            if (data.timestamp > timeLeft) {
                list.add(data);
            }

        }

        // Aggregate Data into Intervals

        if (intervalMins > 0) {
            // Buckets are keyed by the start time of their interval.
            Map<Long, AggregatedSensorData> intervals = new HashMap<Long, AggregatedSensorData>();

            for (int i = 0; i < list.size(); i++) {
                // Rounds down to the interval start. With 60 minutes, the interval is 3,600,000
                // ms, so timestamp 7,250,000 becomes 7,250,000 − 50,000 = 7,200,000. Buckets are
                // aligned to the epoch rather than to the first reading.
                long intervalstamp = (list.get(i).timestamp)
                        - ((list.get(i).timestamp) % (1000 * 60 * intervalMins));

                AggregatedSensorData agg = intervals.get(intervalstamp);
                if (agg == null) {
                    agg = new AggregatedSensorData();
                    agg.timestamp = intervalstamp;
                    intervals.put(intervalstamp, agg);
                }
                // Now calculate avg and add new value
                agg.temperature = (agg.temperature * (agg.count) + list
                        .get(i).temperature) / (agg.count + 1);
                // Each field keeps a running mean. With a mean of 20 over count 1 and a new
                // reading of 24, the result is (20·1 + 24)/2 = 22. This holds only because count
                // is incremented after all three updates.
                agg.humidity = (agg.humidity * (agg.count) + list
                        .get(i).humidity) / (agg.count + 1);
                agg.weight = (agg.weight * (agg.count) + list.get(
                        i).weight) / (agg.count + 1);
                agg.count++;

            }

            // HashMap order is arbitrary, so the rebuilt list is sorted below. getSensorData drops
            // the count.
            list = new ArrayList<SensorData>();

            Collection<AggregatedSensorData> values = intervals.values();
            it = values.iterator();
            while (it.hasNext()) {
                AggregatedSensorData data = (AggregatedSensorData) it.next();
                list.add(data.getSensorData());
            }
        }

        // Sorting into ascending time order makes x indexes run from oldest to newest. When
        // intervalMins is 0 or less, the filtered raw readings are sorted without averaging.
        Collections.sort(list, new Comparator<SensorData>() {

            public int compare(SensorData lhs, SensorData rhs) {

                return (int) ((lhs.timestamp - rhs.timestamp));
            }

        });

        return list;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_norvevia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_refresh_dummy: {
                // Once shown, the panel is hidden again only by the state observer, on
                // TRANSFER_COMPLETED or FAILED.
                containerProgress.setVisibility(View.VISIBLE);
                smartScaleViewModel.refreshAWS(mGoogleApiClient);
                return true;
            }
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Extends SensorData so it can carry a sample count alongside the running averages.
     * getSensorData copies the four values into a plain SensorData.
     */
    private class AggregatedSensorData extends SensorData {
        public int count = 0;

        SensorData getSensorData() {
            return new SensorData(timestamp, temperature, humidity, weight);
        }
    }
}
