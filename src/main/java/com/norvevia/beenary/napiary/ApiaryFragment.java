/*
 * Shows the hives of the selected group in a RecyclerView and shares the activity's
 * ApiaryViewModel, so list changes and scroll requests come from the same state the activity
 * drives. It also installs its toolbar as the activity's action bar. When the apiary group has no
 * hives, it shows a tap-to-add background. After a hive is edited, its recorded row is refreshed
 * when the fragment starts again.
 */
package com.norvevia.beenary.napiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.napiary.dialogs.AdaptiveAddEditHiveDialog;
import com.norvevia.beenary.napiary.model.ApiaryViewModel;
import com.norvevia.beenary.napiary.model.ApiaryViewModelFactory;

import java.util.List;

public class ApiaryFragment extends Fragment {
    public static final String TAG = "caca";

    private RecyclerView hivesListRecyclerView;
    private HivesListAdapter hivesListAdapter;

    private ApiaryViewModel apiaryViewModel;

    private ImageView imgNoHives;

    /**
     * -1 means no hive has been edited; onStart refreshes a row only for values above that.
     */
    private int lastEditedHiveIndex = -1;

    public ApiaryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apiary, container, false);

        Toolbar myToolbar = rootView.findViewById(R.id.toolbar);
        AppCompatActivity activityWithToolbar = ((AppCompatActivity) getActivity());
        // The toolbar lives in this fragment's layout, so the activity's action bar and its menu
        // exist only once this view has been created.
        activityWithToolbar.setSupportActionBar(myToolbar);

        activityWithToolbar.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activityWithToolbar.getSupportActionBar().setDisplayShowCustomEnabled(true);

        hivesListRecyclerView = rootView.findViewById(R.id.hivesList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        hivesListRecyclerView.setLayoutManager(layoutManager);

        // Scoped to the activity rather than the fragment, so this is the same view model the
        // activity creates and updates.
        apiaryViewModel = ViewModelProviders.of(activityWithToolbar, new ApiaryViewModelFactory(getActivity().getApplication())).get(ApiaryViewModel.class);

        imgNoHives = rootView.findViewById(R.id.noHivesBackground);
        imgNoHives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdaptiveAddEditHiveDialog newFragment = new AdaptiveAddEditHiveDialog();
                newFragment.show(getActivity().getFragmentManager(), "add hive");
            }
        });

        Observer<List<Hive>> apiaryHiveListObserver = new Observer<List<Hive>>() {
            @Override
            public void onChanged(@Nullable List<Hive> hives) {
                // A new adapter is built for each list and is given this fragment and the shared
                // view model.
                hivesListAdapter = new HivesListAdapter(ApiaryFragment.this, getActivity(), hives, apiaryViewModel);

                // The empty background appears only for an empty apiary group, and an empty group
                // of any other type shows a blank list. Example: selecting a custom group with
                // zero hives keeps the background hidden.
                if (hives.size() > 0) {
                    imgNoHives.setVisibility(View.GONE);
                } else {
                    if (apiaryViewModel.getCurrentSelectedGroup().getValue().getType() == HivesGroup.HIVE_GROUP_TYPE.APIARY) {
                        imgNoHives.setVisibility(View.VISIBLE);
                    } else {
                        imgNoHives.setVisibility(View.GONE);
                    }
                }

                hivesListRecyclerView.setAdapter(hivesListAdapter);
            }
        };
        // These observers are tied to the fragment's view, so each new view replaces them.
        apiaryViewModel.getCurrentHivesListLiveData().observe(getViewLifecycleOwner(), apiaryHiveListObserver);

        apiaryViewModel.getCurrentVisibleHive().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer hiveId) {
                // Only positive ids trigger a scroll. The loop keeps the last index whose id
                // matches, and if none matches, position stays 0 and the list scrolls to the top.
                if (hiveId > 0) {
                    int i = 0;
                    int position = 0;
                    for (Hive hive : apiaryViewModel.getCurrentHivesListLiveData().getValue()) {
                        if (hive.id == hiveId) position = i;
                        i++;
                    }

                    hivesListRecyclerView.scrollToPosition(position);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes only the edited row, at the index given to setLastEditedHiveIndex, instead of
        // rebinding the whole list.
        if (lastEditedHiveIndex > -1) {
            hivesListAdapter.notifyItemChanged(lastEditedHiveIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setLastEditedHiveIndex(int hivePosition) {
        this.lastEditedHiveIndex = hivePosition;
    }

}
