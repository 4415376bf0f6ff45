/*
 * Headless Fragment that issues runtime permission requests on behalf of an Activity and reports
 * each outcome to a PermissionCallback. PermissionManager.requestPermissionsInFragment fills its
 * package-private fields directly: requests made before the fragment is attached wait in
 * pendingTasks and run in onAttach. Results for request code 10001 are matched to a callback
 * through a joinPermissions key, so the key stored when requesting must equal the one built from
 * the result's permission array.
 */
package com.base.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.base.permission.inteface.PermissionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 代理申请权限的Fragment
 */

public final class PermissionFragment extends Fragment {
    String[] requestedPermissions;
    /**
     * Requests queued by PermissionManager while attached is still false; onAttach runs them in
     * order and then clears the list.
     */
    ArrayList<Runnable> pendingTasks;
    /**
     * Keyed by PermissionUtils.joinPermissions of the exact permissions requested; a later request
     * for the same set replaces the earlier callback.
     */
    HashMap<String, PermissionCallback> callbacks;

    /**
     * Set true on attach and never reset in this class, not even in onDetach, so once attached
     * every later request runs immediately.
     */
    boolean attached;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保留实例，旋转重建后仍持有回调
        setRetainInstance(true);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        try {
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                for (int i = 0; i < pendingTasks.size(); i++) {
                    pendingTasks.get(i).run();
                }
                pendingTasks.clear();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity activity = getActivity();

        switch (requestCode) {
            case 10001:
                // An empty grantResults, which the platform reports when the request is
                // interrupted, invokes no callback at all.
                if (grantResults != null && grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i]);
                        }
                    }

                    // The key is rebuilt from the permissions array the platform returns, which
                    // lists what was requested in the same order, so it matches the key stored by
                    // the requester.
                    PermissionCallback callback = callbacks.get(PermissionUtils.joinPermissions(permissions));
                    if (deniedPermissions.size() > 0) {
                        // One denied permission is enough: the refusal is recorded for the
                        // activity and onRequestNeeded is called instead of onAllGranted.
                        PermissionUtils.markHasRefused(activity);
                        callback.onRequestNeeded();
                    } else {
                        callback.onAllGranted();
                    }

                }
                break;
            default:
                break;
        }
    }
}
