/*
 * Draws one line chart of a hive's recent visits, plotting manual weight and strength against the
 * visit dates. getCentralView inflates the layout, stores the hive and the chart in fields, styles
 * the chart through setupChart and then fills it through initializeChartsWithData, so that method
 * can run only after getCentralView has set both fields. A visit with a negative weight or
 * strength leaves a gap in that series but keeps its date label.
 */
package com.norvevia.beenary.napiary.centralview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ManualChartsCentralViewProvider extends CentralViewProvider{
    /**
     * Day and short month name in the device's default locale, giving one x label per plotted
     * visit.
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd MMM");
    /**
     * Set by getCentralView and reused by initializeChartsWithData as the target for the data.
     */
    private LineChart weightChart;
    private Hive hive;

    @Override
    public View getCentralView(Hive hive, Activity activity, ViewGroup viewGroup) {
        this.hive = hive;
        View centralView;

        LayoutInflater inflater = LayoutInflater.from(activity);
        centralView = inflater.inflate(R.layout.central_view_charts, viewGroup, false);

        weightChart = centralView.findViewById(R.id.weightChart);
        setupChart(activity, weightChart);

        initializeChartsWithData(activity);

        return centralView;
    }

    /**
     * Builds two series over the same x positions, because each visit's index in dates is also the
     * xIndex of its entries, so a skipped value does not shift later points. For example, a visit
     * at x 0 with weight 42.37 and strength 3 gives a weight point 42.37 labelled "42.4" and a
     * strength point 30 labelled "30", since strength is multiplied by ten before it is plotted.
     */
    public void initializeChartsWithData(Activity activity) {
        ArrayList<Entry> weightValues = new ArrayList<>();
        ArrayList<Entry> strengthValues = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();

        // Visits are saved newest first: with 15 visits the loop runs i = 9 down to 0, giving x =
        // 0..9 from the oldest of the latest ten. With none the chart gets empty sets.
        int visitsNumber = Math.min(10, hive.visits.size());

        // Last 10 visits, oldest first
        for (int i = visitsNumber-1; i > (visitsNumber-1) - 10 && i >= 0; i--) {
            HiveVisit visit = hive.visits.get(i);

            // A negative value gives no point, but the date below is still added for this visit.
            if (visit.manualWeight >= 0) {
                weightValues.add(new Entry(visit.manualWeight, (visitsNumber-1) - i));
            }
            if (visit.strength >= 0) {
                strengthValues.add(new Entry((float)visit.strength * 10, (visitsNumber-1) - i));
            }
            // Added for every visit in the loop, kept or not, so label positions match the xIndex
            // values used above.
            dates.add(format.format(visit.date));
        }

        // Shows at most one decimal digit and no trailing zero, and both series' value labels
        // share it.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");

        // The empty label is filled in by the custom legend set in setupChart, which supplies the
        // names.
        LineDataSet strengthDataSet = new LineDataSet(strengthValues, "");
        strengthDataSet.setValueTextColor(Color.RED);
        strengthDataSet.setColor(activity.getResources().getColor(R.color.strength));
        strengthDataSet.setCircleSize(2f);
        strengthDataSet.setCircleColor(activity.getResources().getColor(R.color.strength));
        strengthDataSet.setDrawValues(true);
        strengthDataSet.setValueTextColor(activity.getResources().getColor(R.color.strength));
        strengthDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return decimalFormat.format(value);
            }
        });
        strengthDataSet.setDrawCubic(true);

        LineDataSet weightDataSet = new LineDataSet(weightValues, "");
        weightDataSet.setValueTextColor(Color.RED);
        weightDataSet.setColor(activity.getResources().getColor(R.color.weight));
        weightDataSet.setCircleSize(2f);
        weightDataSet.setCircleColor(activity.getResources().getColor(R.color.weight));
        weightDataSet.setDrawValues(true);
        weightDataSet.setValueTextColor(activity.getResources().getColor(R.color.weight));
        weightDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return decimalFormat.format(value);
            }
        });
        weightDataSet.setDrawCubic(true);

        // The dates become the x labels, with weight as data set 0 and strength as data set 1.
        LineData lineData = new LineData(dates, weightDataSet);
        lineData.addDataSet(strengthDataSet);
        weightChart.setData(lineData);
        // Redraws so the new data shows at once.
        weightChart.invalidate();
    }

    /**
     * Keeps only the left y axis, plus x labels with vertical grid lines. Touch is off, so the
     * chart cannot be zoomed or dragged.
     */
    private void setupChart(Activity activity, LineChart chart) {
        chart.setDescription("");

        chart.setDrawGridBackground(false);

        chart.getAxisRight().setEnabled(false);

        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setGridLineWidth(0f);

        chart.setDrawBorders(false);

        chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setDrawGridLines(true);
        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setGridLineWidth(1f);

        chart.getLegend().setEnabled(true);
        // Custom entries use the same weight and strength colours as the two data sets and give
        // the names that their empty labels lack.
        chart.getLegend().setCustom(new int[]{activity.getResources().getColor(R.color.weight),
                activity.getResources().getColor(R.color.strength)}, new String[]{activity.getResources().getString(R.string.weight),
                activity.getResources().getString(R.string.strength)});
        chart.setTouchEnabled(false);
    }
}
