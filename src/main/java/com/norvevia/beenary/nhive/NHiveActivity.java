/*
 * Hosts one hive's screens: it loads the hive by the id passed in the launching intent, shows
 * tabbed pages in a ViewPager, and keeps a drawer list of the hive's visits. The drawer, the
 * floating action button and page changes all set currentVisitIndex and then call refresh, which
 * forwards the visit at that index to whichever page fragment is visible. The FAB's action depends
 * on currentSelectedPage: on the overview page it adds a body hit, and on the activities page it
 * adds today's visit and re-sorts the visits newest first. Connection-state callbacks only update
 * a state field and rebuild the options menu.
 */
package com.norvevia.beenary.nhive;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.ble.HiveConnectionStateListener;
import com.norvevia.beenary.hivedetails.HiveDetailsActivity;
import com.norvevia.beenary.hive.HiveFrameEditorListener;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.nhive.nvisits.NHiveActivitiesFragment;
import com.norvevia.beenary.persistence.HivesManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class NHiveActivity extends AppCompatActivity implements HiveFrameEditorListener, HiveConnectionStateListener
{
    /**
     * Created in onCreate before logEvent, which depends on it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Replaced in onResume by a fresh lookup, while the drawer adapter keeps the instance it was
     * given in onCreate.
     */
    private Hive hive;
    private int hiveId;
    /**
     * Index into hive.visits of the visit shown on the activities page; 0 is the newest, because
     * the FAB keeps the list sorted newest first.
     */
    private int currentVisitIndex = 0;
    /**
     * Mirrors the ViewPager position so the FAB click knows which page it acts on.
     */
    private int currentSelectedPage = 0;
    public final static String HIVE_ID_KEY = "hiveIdKey";

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private DrawerLayout drawerLayout;
    private FloatingActionButton fab;

    private HIVE_CONNECTION_STATE currentHiveConnectionState = HIVE_CONNECTION_STATE.DISCONNECTED;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhive);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Bundle.getInt gives 0 when the key is absent.
        hiveId = getIntent().getExtras().getInt(HIVE_ID_KEY);
        hive = HivesManager.getInstance().getHive(hiveId);

        logEvent(hive);

        // The hive id is appended to the localized prefix, so hive 7 gets the prefix followed by
        // "7".
        setTitle(getResources().getString(R.string.hiveNo) + hiveId);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The FAB is shown on page 0, shown on page 1 only while no visit falls on today, and
        // hidden on every later page; fab is assigned below, which is fine because callbacks run
        // only after onCreate.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
//            当页面被选中、FAB需要执行相应的动作
            @Override
            public void onPageSelected(int position)
            {
                currentSelectedPage = position;
                invalidateOptionsMenu();
                if (position < 2)
                {
                    if (position == 1)
                    {
                        HiveVisit todayVisit = getTodayVisit();
                        if (todayVisit != null)
                            fab.setVisibility(View.GONE);
                        else
                            fab.setVisibility(View.VISIBLE);
                        // Switching to the activities page pushes the selected visit into it, so
                        // it matches a drawer choice made while another page was showing.
                        refresh(null, hive.visits.get(currentVisitIndex));
                    }
                    else
                        fab.setVisibility(View.VISIBLE);
                }
                else
                    fab.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        invalidateOptionsMenu();
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);


        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (currentSelectedPage == 0)
                {
                    // The tag follows FragmentPagerAdapter's naming of its cached fragments,
                    // "android:switcher:<pager id>:<position>", which is how the visible page
                    // fragment is found.
                    Fragment fragment = NHiveActivity.this.getSupportFragmentManager().
                            findFragmentByTag("android:switcher:" + R.id.container + ":" + NHiveActivity.this.mViewPager.getCurrentItem());
                    if (fragment instanceof HiveOverviewFragment)
                    {
                        ((HiveOverviewFragment) fragment).addBodyHit();
                    }
                }
                else if (currentSelectedPage == 1)
                {
                    // 增加一个visit
                    HiveVisit selectedVisit = hive.visits.get(currentVisitIndex);
                    HiveUtils.getOrCreateTodayVisit(hive);
                    // Descending by date: compareTo is negated, so a visit dated later than
                    // another sorts before it.
                    Collections.sort(hive.visits, new Comparator<HiveVisit>()
                    {
                        @Override
                        public int compare(HiveVisit lhs, HiveVisit rhs)
                        {
//                            newest visit first
                            return lhs.date.compareTo(rhs.date) * -1;
                        }
                    });
                    // Today now has a visit, so the button would have nothing to add.
                    fab.setVisibility(View.GONE);
                    // The new visit shifts the others, so the index follows the selected visit.
                    currentVisitIndex = hive.visits.indexOf(selectedVisit);
                    refresh(null, hive.visits.get(currentVisitIndex));
                }
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) findViewById(R.id.left_drawer_list);
        // Rows are backed by hive.visits itself, so drawer position equals list index.
        drawerList.setAdapter(new VisitsMenuAdapter(this, hive));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked row index is used directly as the visit index.
                currentVisitIndex = position;
                drawerLayout.closeDrawer(Gravity.LEFT, true);
                refresh(null, hive.visits.get(currentVisitIndex));
            }
        });
    }

    /**
     * 为Firebase后台分析服务保存每次使用时的选择事件及其相关的参数信息
     * @param hive
     */
    private void logEvent(Hive hive)
    {
        // Example: hive 7 is logged with ITEM_ID "hiveid:7" and ITEM_NAME "name" followed by the
        // owner name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "hiveid:" + hiveId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name" + HivesManager.getInstance().getOwnerName());
        mFirebaseAnalytics.logEvent("open_hive", bundle);
    }

    /**
     * Linear scan that returns the first visit dated today, or null when there is none or the list
     * is empty.
     */
    private HiveVisit getTodayVisit()
    {
        for (HiveVisit aVisit : hive.visits)
        {
            if (visitHappenedToday(aVisit))
            {
                return aVisit;
            }
        }
        return null;
    }

    /**
     * 确定一个蜂场记录是否发生在今天
     *
     * @param aVisit
     * @return
     */
    private boolean visitHappenedToday(HiveVisit aVisit)
    {
        // Both calendars use the default time zone, so "today" means the device's local day;
        // matching both YEAR and DAY_OF_YEAR keeps the same day-of-year in different years apart.
        Calendar aCalendar = Calendar.getInstance();
        Calendar aVisitCalendar = Calendar.getInstance();
        aVisitCalendar.setTime(aVisit.date);

//        检查记录是否和今天发生在同一年且在一年中同一个“日子”中
        return aCalendar.get(Calendar.YEAR) == aVisitCalendar.get(Calendar.YEAR) && aCalendar.get(Calendar.DAY_OF_YEAR) == aVisitCalendar.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected void onResume()
    {
        // Reloads the hive so changes saved elsewhere in HivesManager are seen when returning to
        // this screen.
        hive = HivesManager.getInstance().getHive(hiveId);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saved under the same key that onCreate reads from the intent extras.
        outState.putInt(HIVE_ID_KEY, hiveId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Nothing is inflated here; menu items come from page fragments that call
        // setHasOptionsMenu, as the overview fragment does.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The up arrow enabled in onCreate just closes this screen.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }

        // Any other item is offered to exportHive first; only when that returns false does the
        // default handling run.
        return HiveDetailsActivity.exportHive(this, hive, id) || super.onOptionsItemSelected(item);
    }

    @Override
    public void hiveConnectionStateChanged(String hiveAddress, HIVE_CONNECTION_STATE connectionState)
    {
        // HIVE_FOUND is treated as CONNECTING and TRANSFER_COMPLETED as DISCONNECTED, so the
        // stored state takes only three values.
        switch (connectionState)
        {
            case HIVE_FOUND:
                currentHiveConnectionState = HIVE_CONNECTION_STATE.CONNECTING;
                break;
            case CONNECTING:
                currentHiveConnectionState = HIVE_CONNECTION_STATE.CONNECTING;
                break;
            case TRANSFERING:
                currentHiveConnectionState = HIVE_CONNECTION_STATE.TRANSFERING;
                break;
            case TRANSFER_COMPLETED:
                currentHiveConnectionState = HIVE_CONNECTION_STATE.DISCONNECTED;
                break;
            case DISCONNECTED:
                currentHiveConnectionState = HIVE_CONNECTION_STATE.DISCONNECTED;
                break;
        }
        // Forces onPrepareOptionsMenu to run again so the menu can reflect the new state.
        invalidateOptionsMenu();
    }

    /**
     * Selects the newest visit, index 0 as visits are newest first; with an empty list get
     * throws. Only the visible page is refreshed, and only if it implements
     * HiveFrameEditorListener.
     */
    public void refresh(SUGGESTED_ACTION suggestedAction)
    {
        // Unlike the two-argument form, this discards any drawer selection before forwarding.
        currentVisitIndex = 0;
        Fragment aFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem());
        if (aFragment instanceof HiveFrameEditorListener)
        {
            ((HiveFrameEditorListener) aFragment).refresh(suggestedAction, hive.visits.get(currentVisitIndex));
        }
    }

    /**
     * The visit argument is not forwarded; the fragment receives hive.visits at currentVisitIndex,
     * so callers choose a visit by setting that index first.
     */
    @Override
    public void refresh(SUGGESTED_ACTION suggestedAction, HiveVisit visit)
    {
        Fragment aFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem());
        if (aFragment instanceof HiveFrameEditorListener)
        {
            ((HiveFrameEditorListener) aFragment).refresh(suggestedAction, hive.visits.get(currentVisitIndex));
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for a position is cached yet, so
     * the arguments built here are fixed when each page is first created.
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
            switch (position)
            {
                case 0:
                {
                    HiveOverviewFragment aFragment = new HiveOverviewFragment();
                    Bundle args = new Bundle();
                    args.putInt(HIVE_ID_KEY, hiveId);
                    // The overview page takes the visit index current at creation time; later
                    // selections reach it only through refresh.
                    args.putInt(HiveOverviewFragment.VISIT_INDEX_KEY, currentVisitIndex);
                    aFragment.setArguments(args);
                    aFragment.setHasOptionsMenu(true);
                    return aFragment;
                }
                case 1:
                {
                    NHiveActivitiesFragment aFragment = new NHiveActivitiesFragment();
                    Bundle args = new Bundle();
                    args.putInt(HIVE_ID_KEY, hiveId);
                    aFragment.setArguments(args);
                    return aFragment;
                }
                case 2:
                {
                    HiveRezumatFragment aFragment = new HiveRezumatFragment();
                    Bundle args = new Bundle();
                    args.putInt(HIVE_ID_KEY, hiveId);
                    aFragment.setArguments(args);
                    return aFragment;
                }
                case 3:
                {
                    HiveSensorsFragment hiveSensorsFragment = new HiveSensorsFragment();
                    Bundle args = new Bundle();
                    args.putInt(HIVE_ID_KEY, hiveId);
                    hiveSensorsFragment.setArguments(args);
                    return hiveSensorsFragment;
                }
            }
            return null;
        }

        @Override
        public int getCount()
        {
            // Three pages are shown, positions 0 to 2, and the same range is passed to getItem and
            // getPageTitle.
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
                case 3:
                    return getResources().getString(R.string.sensors);
            }
            return null;
        }
    }
}
