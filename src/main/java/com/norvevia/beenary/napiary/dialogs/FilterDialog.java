/*
 * Lists the hive filters from FilterProvider in a vertical RecyclerView through FilterAdapter. OK
 * reapplies the filter on the activity-scoped ApiaryViewModel. The inherited cancel button is
 * relabeled as reset, so it resets the filters before reapplying.
 */
package com.norvevia.beenary.napiary.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.napiary.FilterAdapter;
import com.norvevia.beenary.napiary.filters.FilterProvider;
import com.norvevia.beenary.napiary.model.ApiaryViewModel;
import com.norvevia.beenary.napiary.model.ApiaryViewModelFactory;

public class FilterDialog extends DialogFragmentBase {

    private RecyclerView recyclerView;

    public static FilterDialog newInstance(){
        return new FilterDialog();
    }

    private ApiaryViewModel apiaryViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base wiring makes txtCancel call the onCancel override below, which is why
        // relabeling it turns cancel into reset; the cast requires that view to be a Button in
        // filter_dialog.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ((Button)view.findViewById(R.id.txtCancel)).setText(R.string.reset_filter);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Vertical and not reversed, so the filters appear top to bottom in the order getFilters
        // returns them.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);

        ApiaryViewModelFactory apiaryViewModelFactory = new ApiaryViewModelFactory(getActivity().getApplication());
        apiaryViewModel = ViewModelProviders.of((AppCompatActivity) getActivity(), apiaryViewModelFactory)
                .get(ApiaryViewModel.class);

        init();
        return view;
    }

    private void init(){
        final FilterAdapter adapter = new FilterAdapter(FilterProvider.getInstance().getFilters());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onOk() {
        apiaryViewModel.applyHivesFilter();
        dismiss();
    }

    @Override
    public void onCancel() {
        // The reset comes first so that the following applyHivesFilter runs after resetFilters has
        // completed.
        FilterProvider.getInstance().resetFilters();
        apiaryViewModel.applyHivesFilter();
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_dialog;
    }
}
