package com.norvevia.beenary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.persistence.HiveDAO;
import com.norvevia.beenary.persistence.HivesManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Hives saved in the app's storage before a screen starts, and reading back what it saved. */
public final class TestData {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A hive of the type's base body with a visit days ago each (newest first), one body of four frames. */
    public static Hive hive(int id, int... visitDaysAgo) {
        Hive hive = new Hive(id, HiveType.DADANT_10, "test");
        hive.location = HivesManager.STUPINA_PROPRIE;
        for (int days : visitDaysAgo) {
            HiveVisit visit = new HiveVisit(HiveUtils.getDateInPast(days).getTime());
            HiveBody body = new HiveBody(HiveType.DADANT_10.getBaseBodyType());
            for (int i = 0; i < 4; i++) body.frames.add(new Frame(i, 370));
            visit.bodies.add(body);
            hive.visits.add(visit);
        }
        return hive;
    }

    /** Writes the hives to the app's storage and has HivesManager load them, as at a start. */
    public static void store(Hive... hives) throws Exception {
        HiveDAO dao = new HiveDAO(context());
        for (Hive hive : hives) dao.saveHive(hive);
        HivesManager.getInstance().reloadHives();
    }

    /** The hive as stored, once the writer thread has written what matches. */
    public static Hive stored(int id, java.util.function.Predicate<Hive> written) throws Exception {
        Hive[] found = new Hive[1];
        eventually(() -> {
            for (Hive hive : new HiveDAO(context()).loadAllHives())
                if (hive.id == id && written.test(hive)) found[0] = hive;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits up to a minute (a loaded machine is slow) for work done on other threads. */
    public static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    /** The support reminder as answered "later" just now, so it stays away during a test. */
    public static void noSupportReminder() {
        context().getSharedPreferences("com.norvevia.beenary.patreon.patreon_preferences", 0).edit()
                .putLong("com.norvevia.beenary.patreon.reminder", System.currentTimeMillis()).commit();
    }

    /** The list in a view, such as the items of a popup menu. */
    public static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
