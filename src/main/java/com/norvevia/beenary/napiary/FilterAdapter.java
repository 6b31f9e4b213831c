/*
 * Binds a list of HiveFilter items to checkbox rows, showing each filter's icon and title and
 * writing the checked state straight back into the filter object. The list is held by reference,
 * so the filters passed to the constructor are the ones that get updated.
 */
package com.norvevia.beenary.napiary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.napiary.filters.HiveFilter;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private List<HiveFilter> filters;

    public FilterAdapter(List<HiveFilter> filters) {
        this.filters = filters;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false);

        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, int position) {
        final HiveFilter hiveFilter = filters.get(position);

        holder.image.setImageResource(hiveFilter.iconRes);
        holder.title.setText(hiveFilter.titleRes);

        // The listener is replaced before the initial setChecked below. A recycled holder's old
        // listener therefore never changes the previous filter, and binding writes the stored
        // state back and updates the title's selected look.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                hiveFilter.setChecked(checked);
                holder.title.setSelected(checked);
            }
        });

        holder.filterViewWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row toggles the checkbox, which in turn runs the
                // listener above.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        });

        holder.checkBox.setChecked(hiveFilter.isChecked);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Holds the four views of one row, looked up once when the row is created, so binding does not
     * search the layout each time.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;
        private CheckBox checkBox;
        private View filterViewWrapper;

        FilterViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.checkbox);
            filterViewWrapper = itemView.findViewById(R.id.filterViewWrapper);
        }
    }
}
