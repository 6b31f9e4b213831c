/*
 * Feeds the horizontal visit strip: one row per visit in reverse list order, plus a trailing add
 * entry when the hive has no visit for today. The constructor fetches the activity-scoped
 * HiveDetailsViewModel and selects the visit at the end of the list. It then redraws every row
 * whenever the hive or the selected visit changes, which is how the checked circle follows the
 * selection. Tapping a visit row reports a selection to the ViewModel; tapping the add entry asks
 * it to create today's visit.
 */
package com.norvevia.beenary.hivedetails.tabs.structure;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModel;
import com.norvevia.beenary.hivedetails.model.HiveDetailsViewModelFactory;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;

public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.ViewHolder> {
    /**
     * Snapshot passed in by the fragment; rows read visits from this object, not from the value
     * delivered to the observers.
     */
    private Hive hive;
    private final HiveDetailsViewModel hiveDetailsViewModel;

    StepsAdapter(FragmentActivity activity, LifecycleOwner lifecycleOwner, Hive hive) {
        super();
        this.hive = hive;
        HiveDetailsViewModelFactory viewModelFactory =
                new HiveDetailsViewModelFactory(activity.getApplication(), hive.id);
        hiveDetailsViewModel =
                ViewModelProviders.of(activity, viewModelFactory).get(HiveDetailsViewModel.class);
        // Selects index visits.size() - 1, the visit shown at position 0.
        hiveDetailsViewModel.hiveVisitSelected(hive.visits.size() - 1);

        hiveDetailsViewModel.getCurrentHiveLiveData().observe(lifecycleOwner, new Observer<Hive>() {
            @Override
            public void onChanged(@Nullable Hive hive) {
                StepsAdapter.this.notifyDataSetChanged();
            }
        });

        hiveDetailsViewModel.getCurrentHiveVisitLiveData().observe(lifecycleOwner, new Observer<HiveVisit>() {
            @Override
            public void onChanged(@Nullable HiveVisit hiveVisit) {
                StepsAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.step_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Rows run backwards through the visit list: with 3 visits, position 0 shows index 2 and
        // position 2 shows index 0.
        final int visitIndex = hive.visits.size() - holder.getAdapterPosition() - 1;

        // Position visits.size() is the extra entry counted in getItemCount; visitIndex is -1
        // there and unused.
        if (holder.getAdapterPosition() == hive.visits.size()) {
            holder.visitDate.setText("");
            holder.circle.setImageResource(R.drawable.ic_add_circle_black_24dp);
            holder.circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hiveDetailsViewModel.addTodayVisit();
                }
            });
        } else {
            holder.visitDate.setText(HiveUtils.getVisitTimeAsDate(hive.visits.get(visitIndex)));
            setCheckedState(holder, visitIndex);
            holder.circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hiveDetailsViewModel.hiveVisitSelected(holder.getAdapterPosition());
                }
            });
        }

    }

    /**
     * indexOf gives -1 when the current visit is null or not in this hive's list, which leaves
     * every circle unchecked.
     */
    private void setCheckedState(ViewHolder holder, int index) {
        // The circle is checked only for the currently selected visit
        int drawableId = index == hive.visits.indexOf(hiveDetailsViewModel.getCurrentHiveVisitLiveData().getValue()) ?
                R.drawable.ic_radio_button_checked_black_24dp
                : R.drawable.ic_radio_button_unchecked_black_24dp;

        holder.circle.setImageResource(drawableId);
    }

    @Override
    public int getItemCount() {
        // Adds one entry, the add button, only when HiveUtils finds no visit for today; for
        // example, 4 visits and none today gives 5 rows.
        return hive.visits.size() + (HiveUtils.getTodayVisit(hive) != null ? 0 : 1);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView visitDate;
        private ImageView circle;

        ViewHolder(View view) {
            super(view);
            visitDate = view.findViewById(R.id.visit_date);
            circle = view.findViewById(R.id.circle);
        }
    }
}
