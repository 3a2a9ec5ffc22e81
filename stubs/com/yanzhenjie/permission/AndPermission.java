// Stand-in for AndPermission (com.yanzhenjie.permission.AndPermission), a runtime-permission library that
// is not on Maven Central: a small working replacement for with(activity).runtime().permission(...)
// .onGranted(...).onDenied(...).start().
//
// The library receives Android's answer through an activity of its own, which would need a manifest entry.
// Here a headless fragment, added to the caller's activity, asks instead: the activity routes the answer to
// that fragment's onRequestPermissionsResult, so no caller activity has to forward it.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndPermission {

    private static final String FRAGMENT_TAG = "com.yanzhenjie.permission.request";
    private static final int REQUEST_CODE = 1;

    private AndPermission() {
    }

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static class Options {

        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        public Request runtime() {
            return new Request(activity);
        }
    }

    public static class Request {

        private final Activity activity;
        private String[] permissions = new String[0];
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public Request onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        /**
         * Runs onGranted at once when every permission is already held; otherwise asks Android for
         * the missing ones and answers when the user has chosen.
         */
        public void start() {
            List<String> missing = new ArrayList<String>();
            for (String permission : permissions) {
                if (activity.checkPermission(permission, Process.myPid(), Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                granted.onAction(Arrays.asList(permissions));
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before Android M only the install grants count; there is nobody to ask.
                denied.onAction(missing);
            } else {
                PermissionFragment fragment = new PermissionFragment();
                fragment.request = this;
                fragment.missing = missing.toArray(new String[missing.size()]);
                activity.getFragmentManager().beginTransaction()
                        .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }

        void answer(String[] asked, int[] results) {
            List<String> refused = new ArrayList<String>();
            for (int i = 0; i < asked.length; i++) {
                // An interrupted prompt answers with empty arrays: that counts as a refusal.
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(asked[i]);
                }
            }
            if (refused.isEmpty()) {
                granted.onAction(Arrays.asList(permissions));
            } else {
                denied.onAction(refused);
            }
        }
    }

    /**
     * Asks for the permissions once it is attached, passes the answer on and removes itself. Public
     * with a no-argument constructor because Android re-creates fragments with a re-created activity.
     */
    public static class PermissionFragment extends Fragment {

        Request request;
        String[] missing;

        public PermissionFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment re-created with its activity has lost its request; there is nobody to answer.
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.answer(missing, grantResults);
        }
    }
}
