/*
 * Builds a vertical list with one row per visit of a hive, up to four rows. Each row shows the
 * visit date and a horizontal strip of status icons. When it binds a row, the outer adapter reads
 * hive.visits, makes a sorted copy of that visit's general statuses, and hands the copy to a new
 * inner adapter that maps each status to a drawable. A visit with no statuses, or with only null
 * ones, shows a single ALL_GOOD icon. The two static holder classes cache the views found in each
 * row layout.
 */
package com.norvevia.beenary.napiary.centralview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A {@link CentralViewProvider} that shows, for the last visits of a {@link Hive},
 * the visit date and the general status flags recorded at that visit.
 */

public class FlagsCentralViewProvider extends CentralViewProvider {

    /**
     * Read by the anonymous adapters at bind and count time, so they use hive.visits as it is when
     * the list lays out, not as it was when this view was built.
     */
    private Hive hive;

    public View getCentralView(Hive hive, Activity activity, ViewGroup container) {
        this.hive = hive;

        View mainView = LayoutInflater.from(activity).inflate(R.layout.central_view_flags, container, false);
        RecyclerView logsListView = mainView.findViewById(R.id.listVisitsLogRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        logsListView.setLayoutManager(layoutManager);

        logsListView.setAdapter(new RecyclerView.Adapter<DailyGlobalStatusViewHolder>() {
            @Override
            public DailyGlobalStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater li = LayoutInflater.from(parent.getContext());
                View view = li.inflate(R.layout.visits_log_item, parent, false);
                return new DailyGlobalStatusViewHolder(view);
            }

            @Override
            public void onBindViewHolder(DailyGlobalStatusViewHolder holder, int position) {
                // Positions 0 to 3 map to the first four entries of hive.visits, in that list's
                // own order.
                holder.listVisitsLogDate.setText(HiveUtils.getVisitTimeAsDate(hive.visits.get(position)));

                // Copied so that the sort and the ALL_GOOD substitution below leave the visit's
                // own collection unchanged.
                final List<HiveVisit.GENERAL_STATUS_TYPE> statuses = new ArrayList<>(hive.visits.get(position).generalStatuses);

                // nulls go last
                Collections.sort(statuses, new Comparator<HiveVisit.GENERAL_STATUS_TYPE>() {
                    @Override
                    public int compare(HiveVisit.GENERAL_STATUS_TYPE s1, HiveVisit.GENERAL_STATUS_TYPE s2) {
                        // Both null checks return before ordinal() is reached, so a null is never
                        // dereferenced. Non-null statuses end up in enum declaration order, and
                        // every null is placed after them.
                        if (s1 == null)
                            return 1;

                        if (s2 == null)
                            return -1;

                        return s1.ordinal() - s2.ordinal();
                    }
                });

                // An empty copy would leave the row without icons, so a single ALL_GOOD stands in.
                if (statuses.size() == 0)
                    statuses.add(HiveVisit.GENERAL_STATUS_TYPE.ALL_GOOD);

                else {
                    // A list holding only nulls, such as [null, null], becomes [ALL_GOOD]. A mix
                    // such as [X, null] keeps its null, which shows as an empty slot after X.
                    boolean all_null = true;
                    for (HiveVisit.GENERAL_STATUS_TYPE status : statuses)
                        if (status != null)
                            all_null = false;

                    if (all_null) {
                        statuses.clear();
                        statuses.add(HiveVisit.GENERAL_STATUS_TYPE.ALL_GOOD);
                    }
                }

                // Each bind creates a new layout manager and adapter for the nested list, so a
                // recycled row never keeps the statuses of the visit it showed before.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                holder.listVisitsLogStatuses.setLayoutManager(layoutManager);
                holder.listVisitsLogStatuses.setAdapter(new RecyclerView.Adapter<GlobalStatusViewHolder>() {
                    @Override
                    public GlobalStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        LayoutInflater li = LayoutInflater.from(parent.getContext());
                        View view = li.inflate(R.layout.frame_type_item_flags, parent, false);
                        return new GlobalStatusViewHolder(view);
                    }

                    @Override
                    public void onBindViewHolder(GlobalStatusViewHolder holder, int position) {
                        // The image is cleared before the switch so that a recycled holder does
                        // not keep the icon of the status it showed earlier.
                        HiveVisit.GENERAL_STATUS_TYPE status = statuses.get(position);
                        // A null entry still takes a slot and shows no image.
                        holder.statusView.setImageDrawable(null);
                        if (status != null) {
                            switch (status) {
                                case NECESITA_RECOLTARE:
                                    // Drawables are loaded with a null theme. Each status has its
                                    // own icon, and ALL_GOOD uses greenok.
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_necesita_recoltare, null));
                                    break;
                                case ARE_BOTCI:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_are_botci, null));
                                    break;
                                case FARA_MATCA:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fara_matca, null));
                                    break;
                                case MATCA_NEPERFORMANTA:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_matca_neperformanta, null));
                                    break;
                                case MATCA_VIRGINA:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_matca_virgina, null));
                                    break;
                                case BEZMETICIT:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bezmeticit, null));
                                    break;
                                case NECESITA_PUIET:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_necesita_puiet, null));
                                    break;
                                case POATE_DONA_PUIET:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_poate_dona_puiet, null));
                                    break;
                                case NECESITA_HRANA:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_necesita_hrana, null));
                                    break;
                                case NECESITA_TRATAMENT:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_necesita_tratament, null));
                                    break;
                                case ALL_GOOD:
                                    holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.greenok, null));
                                    break;
                            }
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return statuses.size();
                    }
                });
            }

            // at most the last 4 visits are shown
            @Override
            public int getItemCount() {
                // A null visit list gives zero rows; otherwise the count is the list size capped
                // at 4, so six visits give 4 rows and two visits give 2.
                int itemsNo = 0;
                if (hive.visits == null)
                    itemsNo = 0;
                else if (hive.visits.size() <= 4)
                    itemsNo = hive.visits.size();
                else
                    itemsNo = 4;

                return itemsNo;
            }
        });

        return mainView;
    }

    /**
     * Holds the image view of one status slot, found in frame_type_item_flags.
     */
    public static class GlobalStatusViewHolder extends RecyclerView.ViewHolder {
        private ImageView statusView;

        GlobalStatusViewHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.imageViewItem);
        }
    }

    /**
     * Holds the date text and the nested horizontal status list of one visit row.
     */
    public static class DailyGlobalStatusViewHolder extends RecyclerView.ViewHolder {
        private TextView listVisitsLogDate;
        private RecyclerView listVisitsLogStatuses;

        DailyGlobalStatusViewHolder(View itemView) {
            super(itemView);
            listVisitsLogDate = itemView.findViewById(R.id.listVisitsLogDate);
            listVisitsLogStatuses = itemView.findViewById(R.id.listVisitsLogStatuses);
        }
    }

}
