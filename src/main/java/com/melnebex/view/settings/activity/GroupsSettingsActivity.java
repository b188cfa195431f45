/*
 * Shows the groups the driver belongs to in a plain list on this settings screen. onCreate shows a
 * progress dialog and asks GroupManager for the groups. The listener then takes one of two paths.
 * On success it hides the progress and passes the list to initGroups, which filters it and fills
 * the adapter. On error it hides the progress and shows a failure alert.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnebex.R;
import com.melnebex.tripmanager.group.GetGroupsListener;
import com.melnebex.tripmanager.group.GroupManager;
import com.melnebex.tripmanager.model.DriverGroup;
import com.melnebex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupsSettingsActivity extends BaseActivity {

    private static final String TAG = "GroupsSettingsActivity";

    private ListView listViewGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_settings);
        setTitle(getString(R.string.my_groups));
        setToolbarBackButtonVisible(true);

        trackScreenView("settings-groups", getClass().getSimpleName());

        listViewGroups = findViewById(R.id.list_view_groups);

        // The progress dialog stays up until one of the two listener callbacks below hides it.
        showProgressDialog(getString(R.string.loading));
        GroupManager groupManager = new GroupManager(new GetGroupsListener() {
            @Override
            public void getGroups(List<DriverGroup> driverGroupList) {
                hideProgressDialog();
                initGroups(driverGroupList);
            }

            @Override
            public void error(int errorCode) {
                try {
                    hideProgressDialog();
                    showAlertDialog(getString(R.string.app_name), getString(R.string.group_failed_to_retrieve));
                } catch (NullPointerException e) {
                }
            }
        });
        // The outcome of this request reaches the listener given to the constructor above.
        groupManager.getGroups(this);

    }

    /**
     * Builds one label per member group, in the order the manager returned them; if no group
     * matches, the list is shown empty.
     */
    private void initGroups(List<DriverGroup> driverGroupList) {
        // display only groups where driver is in
        List<DriverGroup> groups = new ArrayList<>();
        for (DriverGroup group : driverGroupList) {
            if (group.isInGroup()) {
                groups.add(group);
            }
        }
        // fill the listview
        String[] arrayString = new String[groups.size()];
        for (int i = 0 ; i < groups.size() ; i++) {
            // A group labelled "all" in any letter case, such as "ALL", is shown with the
            // localized community string instead of its raw label.
            arrayString[i] = groups.get(i).getGroupLabel().equalsIgnoreCase("all") ? getString(R.string.community) : groups.get(i).getGroupLabel();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayString);
        listViewGroups.setAdapter(adapter);
    }
}
