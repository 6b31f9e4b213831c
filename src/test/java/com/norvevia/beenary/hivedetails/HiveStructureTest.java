package com.norvevia.beenary.hivedetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.Start;
import com.norvevia.beenary.TestData;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveBodyType;
import com.norvevia.beenary.napiary.HivesListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static com.norvevia.beenary.TestData.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hive screen's Structure tab, opened by tapping a hive in the apiary list. */
@RunWith(RobolectricTestRunner.class)
public class HiveStructureTest {

    @Before
    public void noSupportReminder() {
        context().getSharedPreferences("com.norvevia.beenary.patreon.patreon_preferences", 0).edit()
                .putLong("com.norvevia.beenary.patreon.reminder", System.currentTimeMillis()).commit();
    }

    /** Stores the hive, starts the app, taps the hive's row and opens the screen the tap starts. */
    private static HiveDetailsActivity open(Hive hive) throws Exception {
        TestData.store(hive);
        Activity apiary = Start.launch();
        RecyclerView hives = laidOut(apiary.findViewById(R.id.hivesList));
        int row = ((HivesListAdapter) hives.getAdapter()).getItems().indexOf(hive(hive.id));
        hives.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.hive_view).performClick();
        Intent started = shadowOf(apiary).getNextStartedActivity();
        return idle(Robolectric.buildActivity(HiveDetailsActivity.class, started).setup().get());
    }

    private static Hive hive(int id) {
        return com.norvevia.beenary.persistence.HivesManager.getInstance().getHive(id);
    }

    private static <T> T idle(T any) {
        shadowOf(Looper.getMainLooper()).idle();
        return any;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1400, 2400);
        return list;
    }

    private static RecyclerView steps(Activity screen) {
        return laidOut(screen.findViewById(R.id.steps_indicator_view));
    }

    private static RecyclerView bodies(Activity screen) {
        return laidOut(screen.findViewById(R.id.hive_body_editors_recycler_view));
    }

    private static void clickStep(Activity screen, int position) {
        steps(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.circle).performClick();
        idle(screen);
    }

    private static HiveBody body(int bodies, HiveBodyType type) {
        return null;
    }

    @Test
    public void tapOnHiveOpensItsScreenWithThreeTabsAndUpCloses() throws Exception {
        HiveDetailsActivity screen = open(TestData.hive(7, 3, 10));

        assertEquals("Hive 7", screen.getTitle().toString());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Structure", tabs.getTabAt(0).getText().toString());
        assertEquals("Visits", tabs.getTabAt(1).getText().toString());
        assertEquals("Summary", tabs.getTabAt(2).getText().toString());

        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stepsRunOldestToNewestAndPlusStartsTodaysVisitFromTheLatest() throws Exception {
        Hive stored = TestData.hive(7, 3, 10);
        stored.visits.get(0).bodies.add(new HiveBody(HiveBodyType.TYPE_1_BY_2));
        HiveDetailsActivity screen = open(stored);

        RecyclerView steps = steps(screen);
        assertEquals(3, steps.getAdapter().getItemCount());
        assertEquals(HiveUtils.getVisitTimeAsDate(hive(7).visits.get(1)), ((TextView) steps.getChildAt(0).findViewById(R.id.visit_date)).getText().toString());
        assertEquals(HiveUtils.getVisitTimeAsDate(hive(7).visits.get(0)), ((TextView) steps.getChildAt(1).findViewById(R.id.visit_date)).getText().toString());
        // The newest visit is shown first: two bodies, no adding on a past visit.
        assertEquals(2, bodies(screen).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.fabAddBody).getVisibility());

        clickStep(screen, 0);
        assertEquals(1, bodies(screen).getAdapter().getItemCount());

        clickStep(screen, 2);
        assertEquals(3, steps(screen).getAdapter().getItemCount());
        assertEquals(2, bodies(screen).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fabAddBody).getVisibility());
        Hive saved = TestData.stored(7, h -> h.visits.size() == 3);
        assertNotNull(saved);
        assertTrue(HiveUtils.hiveVisitWasToday(saved.visits.get(0)));
        assertEquals(HiveBodyType.TYPE_1_BY_2, saved.visits.get(0).bodies.get(1).hiveBodyType);
    }
}
