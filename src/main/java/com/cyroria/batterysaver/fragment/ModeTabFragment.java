package com.cyroria.batterysaver.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.util.PermissionUtil;

import java.util.List;

import vn.brilazo.obs.android.dialog.SwitchModeConfirmDialog;
import vn.brilazo.obs.android.provider.Profile;
import vn.brilazo.obs.android.utils.DeviceSettings;

/**
 * Lists the battery modes from the profiles provider. Tapping one shows its settings for
 * confirmation, and confirming applies them to the device.
 */
public class ModeTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mode, container, false);
        ListView listView = (ListView) root.findViewById(R.id.lv_mode);
        // Read once when the view is made, so profiles changed later appear only after the view is
        // created again.
        List<Profile> modes = Profile.queryAll(getActivity().getContentResolver(), null);
        listView.setAdapter(new ModeAdapter(getActivity(), modes));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds only Profile objects, so this cast holds for every row.
                confirm((Profile) parent.getItemAtPosition(position));
            }
        });
        return root;
    }

    private void confirm(final Profile mode) {
        // Kept in a local because the OK callback runs later, when getActivity() may already
        // return null.
        final Context context = getActivity();
        SwitchModeConfirmDialog dialog = new SwitchModeConfirmDialog(context, mode);
        dialog.setTitle(mode.name);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // As SaveFragment's brightness and timeout buttons: without the write-settings
                // grant, open the screen that gives it, and the user taps the mode again.
                if (PermissionUtil.isOpenWriteSettings(context)) {
                    DeviceSettings.applyProfile(context, mode);
                } else {
                    PermissionUtil.requestWriteSettings(context);
                }
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    /**
     * Binds each Profile's name and description into a mode_item row.
     */
    private static class ModeAdapter extends ArrayAdapter<Profile> {

        ModeAdapter(Context context, List<Profile> modes) {
            super(context, R.layout.mode_item, modes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both texts are set again below. Otherwise a reused row would
            // keep showing the previous mode.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.mode_item, parent, false);
            Profile mode = getItem(position);
            ((TextView) row.findViewById(R.id.tv_mode_name)).setText(mode.name);
            ((TextView) row.findViewById(R.id.tv_mode_desc)).setText(mode.description);
            return row;
        }
    }
}
