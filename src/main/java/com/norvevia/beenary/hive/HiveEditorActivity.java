/*
 * Screen for editing one hive's bodies. It reads the hive id from the intent extras, loads the
 * hive from HivesManager, and on every resume reloads it and sets the width of the body list. The
 * add-body menu action opens AddBodyDialog with that hive id. The static helpers turn body units
 * into pixels on the rule that 450 units fill the screen width minus margins.
 */
package com.norvevia.beenary.hive;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.persistence.HivesManager;

public class HiveEditorActivity extends AppCompatActivity {

    public static final String HIVE_ID_KEY = "hiveIdKey";

    private int hiveId;
    private Hive hive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hive_editor);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, or getExtras() returns null here; a missing key gives hive
        // id 0.
        hiveId = extras.getInt(HIVE_ID_KEY);
        hive = HivesManager.getInstance().getHive(hiveId);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.hive_editor_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Pixels per unit are (screen width − 32dp) / 450. Example: 1080 px at scale 3.0 gives margins
     * 96 and (1080 − 96) / 450 * 450 = 984 px.
     */
    public static float getBodyWidthInPixels(Context context, int bodyWidth) {


        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        int margins = (int) (32 * scale);

        return (context.getResources().getDisplayMetrics().widthPixels - margins) / 450.0f * bodyWidth;
    }

    /**
     * Takes the 32dp margin off twice: at 1080 px and scale 3.0 a 450-unit body gets 1080 − 192 =
     * 888 px.
     */
    public static float getBodyWidthInPixels(Context context, int bodyWidth, int relativeWidth) {
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        int margins = (int) (32 * scale);

        return (context.getResources().getDisplayMetrics().widthPixels - margins - margins) / 450.0f * bodyWidth;
    }

    /**
     * Same as the two-argument helper, minus one more margin after scaling.
     */
    public static float getFrameContainerWidthInPixels(Context context, int bodyWidth) {

        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        int margins = (int) (32 * scale);

        return (context.getResources().getDisplayMetrics().widthPixels - margins) / 450.0f * bodyWidth - margins;
    }


    public void refresh() {
        ListView listView = findViewById(R.id.hive_body_editors_list);
        // Fetched again on every resume, so changes made elsewhere, such as in the add-body
        // dialog, show up when the screen returns.
        hive = HivesManager.getInstance().getHive(hiveId);

        // Here the margins are fixed 32-pixel values, not density-scaled. Example: body width 450
        // on a 1080 px screen gives 1016 + 64 + 0.5, which casts to 1080; the 0.5 makes the cast
        // round to the nearest pixel.
        float fpixels = hive.type.getBodyWidth() * ((getResources().getDisplayMetrics().widthPixels - 32.0f - 32.0f) / 450.0f);
        float margins = 32.0f + 32.0f;
        float pixels = fpixels + 0.5f + margins;
        listView.getLayoutParams().width = (int) pixels;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hive_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_body) {
            AddBodyDialog addBodyDialog = new AddBodyDialog();
            Bundle args = new Bundle();
            // The dialog gets the hive id under the same key this activity reads.
            args.putInt(HIVE_ID_KEY, hive.id);
            addBodyDialog.setArguments(args);
            addBodyDialog.show(getFragmentManager(), "add body");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
