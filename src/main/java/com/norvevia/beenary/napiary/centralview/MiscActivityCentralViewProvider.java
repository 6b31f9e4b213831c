/*
 * Shows up to four of a hive's visits as a vertical list, each row holding the visit date and a
 * horizontal strip of status icons. An outer adapter binds one row per visit and reads the hive
 * field that getCentralView sets. For each row it builds an inner adapter over a sorted copy of
 * that visit's general statuses. The inner strip has one slot per status plus one per operation of
 * the visit, and only status slots get an icon.
 */
package com.norvevia.beenary.napiary.centralview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class MiscActivityCentralViewProvider extends CentralViewProvider {

    /**
     * Set on each getCentralView call and read by the adapters when they bind, not when they are
     * created.
     */
    private Hive hive;
    /**
     * One slot in a row's strip, holding a single icon view.
     */
    public static class GlobalStatusViewHolder extends RecyclerView.ViewHolder {
        private ImageView statusView;

        GlobalStatusViewHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.imageViewItem);
        }
    }

    /**
     * One visit row, holding its date text and the nested horizontal list of statuses.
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


    @Override
    public View getCentralView(Hive hive, Activity activity, ViewGroup viewGroup) {
        this.hive = hive;
        View centralView;

        LayoutInflater inflater = LayoutInflater.from(activity);
        centralView = inflater.inflate(R.layout.central_view_flags, viewGroup, false);

        RecyclerView listFlags = centralView.findViewById(R.id.listVisitsLogRV);

        LinearLayoutManager listFlagsLayoutManager = new LinearLayoutManager(activity,
                RecyclerView.VERTICAL, false);
        listFlags.setLayoutManager(listFlagsLayoutManager);
        // Row position n shows hive.visits.get(n), so the rows follow the order of the visits
        // list.
        listFlags.setAdapter(new RecyclerView.Adapter<DailyGlobalStatusViewHolder>() {
            @NonNull
            @Override
            public DailyGlobalStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.visits_log_item, parent, false);
                return new DailyGlobalStatusViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull DailyGlobalStatusViewHolder holder, int position) {
                // Only the size of this list is used, to extend the inner item count.
                List<?> dailyOperations = hive.visits.get(position).operations;
                holder.listVisitsLogDate.setText(HiveUtils.getVisitTimeAsDate(hive.visits.get(position)));
                // Works on a copy, so sorting it leaves the visit's own list in its stored order.
                ArrayList<HiveVisit.GENERAL_STATUS_TYPE> dailyGlobalFlags = new ArrayList<>(hive.visits.get(position).generalStatuses);
                // Nulls go last, the rest by declaration order
                Collections.sort(dailyGlobalFlags, new Comparator<HiveVisit.GENERAL_STATUS_TYPE>() {
                    @Override
                    public int compare(HiveVisit.GENERAL_STATUS_TYPE s1, HiveVisit.GENERAL_STATUS_TYPE s2) {
                        if (s1 == null) {
                            return 1;
                        } else if (s2 == null) {
                            return -1;
                        }
                        // Ordinals are small non-negative ints, so the difference cannot overflow.
                        return s1.ordinal() - s2.ordinal();
                    }
                });

                // Each row's inner RecyclerView needs its own LayoutManager, because one instance
                // cannot be attached to two RecyclerViews.
                LinearLayoutManager listFlagsLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
                holder.listVisitsLogStatuses.setLayoutManager(listFlagsLayoutManager);

                // A new adapter is built on every bind and captures this row's sorted flags and
                // operations, so its item count always comes from the visit just bound.
                holder.listVisitsLogStatuses.setAdapter(new RecyclerView.Adapter<GlobalStatusViewHolder>() {
                    @NonNull
                    @Override
                    public GlobalStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                        View view = inflater.inflate(R.layout.frame_type_item_flags, parent, false);
                        return new GlobalStatusViewHolder(view);
                    }

                    @Override
                    public void onBindViewHolder(@NonNull GlobalStatusViewHolder holder, int position) {
                        // Operation slots follow the flags and have no icon of their own.
                        if (position >= dailyGlobalFlags.size()) {
                            dailyOperations.get(position - dailyGlobalFlags.size());
                            return;
                        }

                        // This is within the flag range. With three flags and two operations,
                        // positions 0 to 2 show the sorted flags and positions 3 to 4 take the
                        // early return above.
                        HiveVisit.GENERAL_STATUS_TYPE generalStatusType = dailyGlobalFlags.get(position);

                        // A null entry, sorted to the end, leaves the image as it is.
                        if (generalStatusType != null) {
                            // Each listed status maps to its own drawable, and any other value
                            // sets no image.
                            switch (generalStatusType) {
                                case NECESITA_RECOLTARE:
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
                                default:
                                    break;
                            }
                        }

                    }

                    @Override
                    public int getItemCount() {
                        // Flags come first, then operation slots, so a visit with two flags and
                        // one operation yields three slots.
                        return dailyGlobalFlags.size() + dailyOperations.size();
                    }
                });
            }

            // Returns 0 when visits is null, else the smaller of its size and four, so six visits
            // give four rows and two give two.
            @Override
            public int getItemCount() {
                // At most the first 4 visits
                return hive.visits == null ? 0 : (hive.visits.size() <= 4 ? hive.visits.size() : 4);
            }
        });

        return centralView;
    }
}
