/*
 * Produces a fixed list of 18 sample readings with no network call or sign-in, and returns it
 * directly from startSync. The view model's refreshDummy passes this list straight to
 * updateHiveData. The values never change; only the timestamps move, since they are set relative
 * to the current date.
 */
package com.norvevia.beenary.smartscale.dummy;

import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.SensorData;
import com.norvevia.beenary.smartscale.SmartScaleDataSynchronizer;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class DummySmartScaleDataSynchronizer extends SmartScaleDataSynchronizer {

    @Override
    public List<SensorData> startSync(Hive hive) {
        // The hive argument is ignored, so every hive gets the same sample values.
        List<SensorData> sensorDatas = new LinkedList<>();
        sensorDatas.add(new SensorData(getTimestampDaysAgo(11, 20, 30), 23.5f, 78, 33.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(11, 10, 30), 23.5f, 78, 33.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(10, 20, 30), 23.5f, 78, 34.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(9, 20, 30), 22.5f, 78, 35.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(8, 20, 30), 24.5f, 78, 36.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(7, 20, 30), 26.5f, 78, 37.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(6, 20, 30), 28.5f, 78, 34.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(5, 20, 30), 22.5f, 78, 35.2f));
        // Days 4 and 3 hold several readings at different hours, while most other days hold one.
        sensorDatas.add(new SensorData(getTimestampDaysAgo(4, 11, 20), 25.5f, 75, 36.3f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(4, 12, 10), 27.5f, 74, 37.7f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(4, 13, 30), 28.3f, 72, 38.4f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(3, 13, 30), 28.3f, 72, 41.1f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(3, 14, 30), 28.3f, 72, 45.5f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(3, 15, 30), 28.3f, 72, 50.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(3, 16, 30), 28.3f, 72, 50.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(3, 19, 30), 28.3f, 72, 50.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(1, 13, 30), 28.3f, 72, 25.2f));
        sensorDatas.add(new SensorData(getTimestampDaysAgo(1, 14, 30), 28.3f, 72, 27.2f));
        return sensorDatas;
    }


    /**
     * Returns local time nrOfDays before today at hour:minute. For example, on day 100 of the
     * year, (3, 14, 30) gives day 97 at 14:30:00.000. Calendar is lenient by default, so a day
     * number at or below zero rolls back into the previous year: on 5 January, an offset of 11
     * lands on 25 December.
     */
    private long getTimestampDaysAgo(int nrOfDays, int hour, int minute){

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR)-nrOfDays);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so that equal arguments on the same day always give
        // the same timestamp.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();

    }
}
