/*
 * Supplies the rows of a list of hive groups, each inflated from napiary_drawer_list_item. The
 * apiary group shows a fixed label and icon, and every other group shows its own name. Only simple
 * groups get an options button. Its popup menu opens a rename or delete dialog, opens a
 * bulk-operation fragment, or exports the group's hives to a zip. The activity passed in supplies
 * the inflater and hosts every dialog the menu opens.
 */
package com.norvevia.beenary.napiary;

import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.norvevia.beenary.R;
import com.norvevia.beenary.UiUtils;
import com.norvevia.beenary.export.HiveExporter;
import com.norvevia.beenary.hivedetails.tabs.nvisits.HivesGroupBulkOperationFragment;
import com.norvevia.beenary.napiary.dialogs.AddEditGroupDialog;
import com.norvevia.beenary.napiary.dialogs.RemoveGroupDialog;
import com.norvevia.beenary.persistence.HivesManager;

import java.io.IOException;
import java.util.List;

public class HiveGroupsListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes made to this list elsewhere show up the next time
     * getCount and getView run.
     */
    private List<HivesGroup> hivesGroups;
    private ApiaryActivity apiaryActivity;

    public HiveGroupsListAdapter(ApiaryActivity apiaryActivity, List<HivesGroup> hivesGroups) {
        this.hivesGroups = hivesGroups;
        this.apiaryActivity = apiaryActivity;
    }

    @Override
    public int getCount() {
        return hivesGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return hivesGroups.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when groups are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = apiaryActivity.getLayoutInflater();

        // A fresh row is inflated on every call and convertView is never reused, so no text or
        // icon from another row carries over.
        View view = inflater.inflate(R.layout.napiary_drawer_list_item, parent, false);
        ImageView ivHiveGroupIcon = view.findViewById(R.id.icon_group);
        TextView txtGroupName = view.findViewById(R.id.txtGroupName);

        // Only APIARY replaces both the text and the icon; the other types show the stored name
        // and keep the layout's default icon.
        if (hivesGroups.get(position).getType() == HivesGroup.HIVE_GROUP_TYPE.APIARY) {
            txtGroupName.setText(apiaryActivity.getText(R.string.own_apiary));
            ivHiveGroupIcon.setImageResource(R.drawable.ic_apiary_group_icon);
        } else {
            txtGroupName.setText(hivesGroups.get(position).getName());
        }

        final ImageView imgEditHivesGroup = view.findViewById(R.id.imgEditHivesGroup);
        // INVISIBLE keeps the button's space, so rows stay aligned. The button only appears for
        // SIMPLE_GROUP, which is what the SimpleHivesGroup casts in the menu handler rely on.
        imgEditHivesGroup.setVisibility(hivesGroups.get(position).getType() == HivesGroup.HIVE_GROUP_TYPE.SIMPLE_GROUP ? View.VISIBLE : View.INVISIBLE);
        imgEditHivesGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.createPopupMenu(apiaryActivity, imgEditHivesGroup,
                        R.menu.hives_group_options_menu, new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                DialogFragment dialogFragment = null;

                                // The group is looked up from the captured position when the menu
                                // item is clicked, not when the row was drawn, so the list must
                                // still hold that group at that position.
                                switch (item.getItemId()) {
                                    case R.id.action_rename:
                                        dialogFragment = AddEditGroupDialog.newInstance((SimpleHivesGroup) hivesGroups.get(position));
                                        break;
                                    case R.id.action_delete:
                                        dialogFragment = RemoveGroupDialog.newInstance((SimpleHivesGroup) hivesGroups.get(position));
                                        break;
                                    case R.id.action_bulk_visit:
                                        HivesGroupBulkOperationFragment frg = HivesGroupBulkOperationFragment.newInstance((SimpleHivesGroup) hivesGroups.get(position));
                                        // This fragment goes through the support fragment manager,
                                        // while the rename and delete dialogs, typed as
                                        // android.app.DialogFragment, are shown through the
                                        // platform manager below.
                                        frg.show(apiaryActivity.getSupportFragmentManager(), null);
                                        break;
                                    case R.id.action_export_group:
                                        try {
                                            HiveExporter.exportGroupToZip(HivesManager.getInstance().getHivesFromHivesGroup(hivesGroups.get(position)));
                                        } catch (IOException e) {
                                            // An export failure is only printed as a stack trace;
                                            // the user gets no message.
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                if (dialogFragment != null)
                                    dialogFragment.show(apiaryActivity.getFragmentManager(), null);

                                return false;
                            }
                        });
            }
        });

        return view;
    }
}
