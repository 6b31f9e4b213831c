/*
 * Reads the hive id from the launching intent, titles the screen with it and connects a
 * FragmentPagerAdapter to the ViewPager and the TabLayout, so the tab labels come from
 * getPageTitle. Each page receives the id in its arguments rather than a Hive object. Menu items
 * other than up go to the static exportHive, which takes any Activity and Hive and reports whether
 * it handled the item.
 */
package com.norvevia.beenary.hivedetails;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvevia.beenary.R;
import com.norvevia.beenary.export.PDFExporter;
import com.norvevia.beenary.export.ShareManager;
import com.norvevia.beenary.hivedetails.tabs.nvisits.HiveDetailsActivitiesFragment;
import com.norvevia.beenary.hivedetails.tabs.rezumat.HiveDetailsRezumatFragment;
import com.norvevia.beenary.hivedetails.tabs.structure.HiveDetailsStructureFragment;
import com.norvevia.beenary.hivedetails.tabs.structure.export.HiveAnimatedGifExporter;
import com.norvevia.beenary.hivedetails.tabs.structure.export.HiveChartExporter;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.persistence.HivesManager;
import com.google.android.material.tabs.TabLayout;

/**
 * Shows one hive as tabbed pages: structure, activities and summary. The pages share one
 * HiveDetailsViewModel scoped to this activity.
 */
public class HiveDetailsActivity extends AppCompatActivity
{
    /**
     * Key for the id both in the launching intent's extras and in each page's arguments. Its
     * string matches the literal that RemoveBodyDialog reads.
     */
    public final static String HIVE_ID_KEY = "hiveIdKey";
    private int hiveId;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hive_details);

        // The launching intent must carry extras with HIVE_ID_KEY.
        hiveId = getIntent().getExtras().getInt(HIVE_ID_KEY);

        // Title is the resource text followed directly by the id.
        setTitle(getResources().getString(R.string.hiveNo) + hiveId);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // FragmentPagerAdapter keeps the pages it creates in this manager and calls getItem only
        // for a position that has no fragment yet.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per page from getCount and getPageTitle and keeps the
        // selected tab and the shown page in step.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The up arrow just finishes this activity.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        // The hive is looked up from HivesManager when the item is clicked. A false result from
        // exportHive lets the superclass handle the item.
        return exportHive(this, HivesManager.getInstance().getHive(hiveId), id) || super.onOptionsItemSelected(item);
    }

    /**
     * Runs the export of an item of hive_overview, the structure tab's menu on both hive screens;
     * false for any other item.
     */
    public static boolean exportHive(Activity activity, Hive hive, int itemId)
    {
        // At most one branch runs. Any of the four export items returns true once its exporter
        // call returns.
        if (itemId == R.id.action_export_pdf) PDFExporter.exportHive(activity, hive);
        else if (itemId == R.id.action_export_gif) HiveAnimatedGifExporter.export(hive, activity);
        else if (itemId == R.id.action_export_chart) HiveChartExporter.export(hive, activity);
        else if (itemId == R.id.action_share_email) ShareManager.sendHiveAsEmailAttachment(activity, hive);
        else return false;
        return true;
    }

    /**
     * Builds the three pages on demand, each with the hive id in its arguments.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {

        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment aFragment;
            switch (position)
            {
                case 0:
                    aFragment = new HiveDetailsStructureFragment();
                    break;
                case 1:
                    aFragment = new HiveDetailsActivitiesFragment();
                    break;
                case 2:
                    aFragment = new HiveDetailsRezumatFragment();
                    break;
                default:
                    // Cannot be reached while getCount returns 3, since the pager asks only for
                    // positions below the count.
                    return null;
            }
            // Each page gets its own Bundle holding only the hive id under HIVE_ID_KEY.
            Bundle args = new Bundle();
            args.putInt(HIVE_ID_KEY, hiveId);
            aFragment.setArguments(args);
            return aFragment;
        }

        @Override
        public int getCount()
        {
            // Must agree with the cases in getItem and getPageTitle, since a larger count would
            // reach their null returns.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                case 0:
                    return getResources().getString(R.string.general_view);
                case 1:
                    return getResources().getString(R.string.activities);
                case 2:
                    return getResources().getString(R.string.rezumat);
            }
            // Gives no title for positions outside 0 to 2.
            return null;
        }
    }
}
