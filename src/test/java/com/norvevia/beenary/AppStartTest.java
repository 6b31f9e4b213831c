/*
 * Checks that a launch with one hive in storage lands on the own-apiary screen, titled as such and
 * listing exactly that hive.
 */
package com.norvevia.beenary;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsOwnApiaryWithStoredHive() throws Exception {
        // Hive 7 with one visit three days ago, saved and reloaded before launch so the apiary
        // finds it at start.
        TestData.store(TestData.hive(7, 3));

        Activity screen = Start.launch();

        assertEquals("ApiaryActivity", screen.getClass().getSimpleName());
        assertEquals(screen.getString(R.string.own_apiary), screen.getTitle().toString());
        RecyclerView hives = screen.findViewById(R.id.hivesList);
        // Measuring and laying out the list is what creates its row views. Without this,
        // getChildAt(0) below would have no child to read the hive number from.
        hives.measure(0, 0);
        hives.layout(0, 0, 1000, 2000);
        assertEquals(1, hives.getAdapter().getItemCount());
        assertEquals("7", ((TextView) hives.getChildAt(0).findViewById(R.id.hive_number)).getText().toString());
    }
}
