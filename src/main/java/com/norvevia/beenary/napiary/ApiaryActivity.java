/*
 * Hosts the apiary screen: it adds the hive-list fragment, shares an ApiaryViewModel with it, and
 * lists hive groups in a side drawer whose selection drives the title and the add-hive menu item.
 * Menu actions open dialogs for adding hives and filtering, or start the cloud screen. It also
 * runs Google sign-in through a GoogleApiClient, swapping the sign-in button for the account name
 * and a logout icon. On each resume it reloads data and may ask for Patreon support.
 */
package com.norvevia.beenary.napiary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.norvevia.beenary.R;
import com.norvevia.beenary.cloud.CloudActivity;
import com.norvevia.beenary.napiary.dialogs.AdaptiveAddEditHiveDialog;
import com.norvevia.beenary.napiary.dialogs.AddEditGroupDialog;
import com.norvevia.beenary.napiary.dialogs.FilterDialog;
import com.norvevia.beenary.napiary.model.ApiaryViewModel;
import com.norvevia.beenary.napiary.model.ApiaryViewModelFactory;
import com.norvevia.beenary.patreon.PatreonService;
import com.norvevia.beenary.patreon.PatreonServiceImpl;
import com.norvevia.beenary.persistence.HivesManager;
import com.norvevia.beenary.profile.BeekeeperProfileManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class ApiaryActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "caca";
    /**
     * Request code that onActivityResult matches to recognise the sign-in result; results with any
     * other request code are passed over.
     */
    private static final int RC_SIGN_IN = 12345;

    private ListView hiveGroupsList;

    private ApiaryViewModel apiaryViewModel;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout drawerLayout;
    private PatreonService patreonService;

    //Cloud
    private ImageView imgLogout;
    private TextView txtDisplayName;

    private GoogleApiClient googleApiClient;

    private SignInButton signInButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_napiary);
        Log.d(TAG, "onCreate");

        patreonService = new PatreonServiceImpl();

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ApiaryFragment apiaryFragment = new ApiaryFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, apiaryFragment).commit();
        }

        // Keyed to this activity, so ApiaryFragment, which asks for the same class with the
        // activity as owner, gets this same instance.
        apiaryViewModel = ViewModelProviders.of(this, new ApiaryViewModelFactory(getApplication())).get(ApiaryViewModel.class);

        Button addGroupBtn = findViewById(R.id.btnAddHivesGroup);
        addGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEditGroupDialog.newInstance().show(getFragmentManager(), null);
            }
        });

        Button patreonButton = findViewById(R.id.btnPatreonSupport);
        patreonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patreonService.goToPatreon();
            }
        });

        hiveGroupsList = findViewById(R.id.apiariesList);
        hiveGroupsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tells the view model which group, by list position, is now current; the
                // observers below then update the title and the menu.
                apiaryViewModel.groupSelected(position);

                drawerLayout.closeDrawers();
            }
        });

        Observer<HivesGroup> groupListSelectionObserver = new Observer<HivesGroup>() {
            @Override
            public void onChanged(@Nullable HivesGroup newHivesGroup) {
                // The apiary group shows a fixed localized title and other groups show their own
                // name. The menu is rebuilt because onPrepareOptionsMenu shows the add-hive item
                // only for the apiary group.
                if (newHivesGroup.getType() == HivesGroup.HIVE_GROUP_TYPE.APIARY) {
                    setTitle(getText(R.string.own_apiary));
                } else {
                    setTitle(newHivesGroup.getName());
                }
                invalidateOptionsMenu();
            }
        };

        apiaryViewModel.getCurrentSelectedGroup().observe(this, groupListSelectionObserver);

        Observer<List<HivesGroup>> groupListSelectionItemsObserver = new Observer<List<HivesGroup>>() {
            @Override
            public void onChanged(@Nullable List<HivesGroup> hiveGroups) {
                Log.d(TAG, "Displaying groups:" + hiveGroups.size());
                // A fresh adapter is built on every change, so the drawer always shows the latest
                // group list.
                hiveGroupsList.setAdapter(new HiveGroupsListAdapter(ApiaryActivity.this, hiveGroups));
            }
        };
        apiaryViewModel.getCurrentHiveGroups().observe(this, groupListSelectionItemsObserver);

        //Side drawer init
        drawerLayout = findViewById(R.id.drawer_layout);
        // Rebuilding the menu whenever the drawer opens or closes makes onPrepareOptionsMenu run
        // again for the current state.
        mDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close
        ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(mDrawerToggle);

        // Aligns the toggle's indicator with the drawer's current open state; onPostCreate repeats
        // this once saved state has been restored.
        mDrawerToggle.syncState();

        //Cloud
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_id_token))
                .build();
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and reports connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        txtDisplayName = findViewById(R.id.txtDisplayName);
        imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once sign-out completes, the header returns to the signed-out look, the same
                // state handleFailedGoogleLogin sets.
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        signInButton.setVisibility(View.VISIBLE);
                        imgLogout.setVisibility(View.GONE);
                        txtDisplayName.setVisibility(View.GONE);
                    }
                });
            }
        });

        signInButton = findViewById(R.id.btnSignInSignOut);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome comes back in onActivityResult under RC_SIGN_IN.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Reloading here refreshes the lists every time the screen comes back to the front, for
        // example after an edit on another screen.
        apiaryViewModel.reloadChanges();
        super.onResume();

        // The reminder dialog appears only while the service reports a pending request.
        if (patreonService.isBegPending()) displayPatreonDialog();
    }

    /**
     * Reloads first so the hive to scroll to is looked up in the refreshed list; the fragment
     * observes the visible hive and scrolls to its position.
     */
    public void reloadHives(int hiveId) {
        apiaryViewModel.reloadChanges();
        apiaryViewModel.scrollToHive(hiveId);
    }

    /**
     * The dialog cannot be cancelled, so one of three buttons must be chosen: now opens Patreon
     * and turns the reminder off, later updates the reminder, and never turns it off.
     */
    private void displayPatreonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.patreon_beg_message)
                .setTitle(R.string.patreon_beg_title)
                .setPositiveButton(R.string.patreon_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        patreonService.goToPatreon();
                        patreonService.disablePatreonReminder();
                    }
                })
                .setNegativeButton(R.string.patreon_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        patreonService.updatePatreonReminder();
                    }
                })
                .setNeutralButton(R.string.patreon_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        patreonService.disablePatreonReminder();
                    }
                })
                .setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.apiary_overview, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemAddHive = menu.findItem(R.id.action_add_hive);
        // Add hive is visible only when a group is selected and it is the apiary group; before any
        // selection it stays hidden.
        menuItemAddHive.setVisible(apiaryViewModel.getCurrentSelectedGroup().getValue() != null
                && apiaryViewModel.getCurrentSelectedGroup().getValue().getType() == HivesGroup.HIVE_GROUP_TYPE.APIARY);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first; a true result means it opened or closed
        // the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();

        if (id == R.id.action_add_hive) {
            // When the hive manager reports that no more hives can be added, a short toast appears
            // instead of the dialog.
            if (HivesManager.getInstance().canMoreHivesBeAdded()) {
                AdaptiveAddEditHiveDialog newFragment = new AdaptiveAddEditHiveDialog();
                newFragment.show(getFragmentManager(), "add hive");
            } else {
                Toast.makeText(this, R.string.max_hive_number_reached, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_filters) {
            FilterDialog filterDialog = new FilterDialog();
            filterDialog.show(getFragmentManager(), "filter hive");
            return true;
        } else if (id == R.id.action_cloud) {
            // There is no return here, so the cloud item also falls through to the default
            // handling below.
            startActivity(new Intent(this, CloudActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after saved state has been restored, so syncing here picks up a drawer that was open
     * before recreation.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration on so the toggle's indicator matches the new layout.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Reads the sign-in outcome out of the returned intent; handleSignInResult then picks
            // the success or failure view.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            handleSuccessfulGoogleLogin(result.getSignInAccount());
        } else {
            handleFailedGoogleLogin();
        }
    }

    /**
     * Shows the account name and the logout icon, then hands the account to the profile manager's
     * new-profile check.
     */
    private void handleSuccessfulGoogleLogin(GoogleSignInAccount account) {
        signInButton.setVisibility(View.GONE);
        txtDisplayName.setText(account.getDisplayName());
        txtDisplayName.setVisibility(View.VISIBLE);
        imgLogout.setVisibility(View.VISIBLE);

        BeekeeperProfileManager.getInstance().checkNewProfileAsync(account);
    }

    /**
     * Returns the header to the signed-out look; this also runs when sign-in is cancelled, since
     * that counts as an unsuccessful result.
     */
    private void handleFailedGoogleLogin() {
        signInButton.setVisibility(View.VISIBLE);
        txtDisplayName.setVisibility(View.GONE);
        imgLogout.setVisibility(View.GONE);
    }

}
