package com.base.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.PermissionCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final List<String> calls = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /** Asks through the delegate fragment directly, as the permission bridges do. */
    private void request(String[] permissions, final String name) {
        PermissionRequester.requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                calls.add(name + " granted");
            }

            @Override
            public void onRequestNeeded() {
                calls.add(name + " needed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Distinct ask types per ask: the library drops a repeated ask of the same type within one second.
    private void ask(int askType) {
        PermissionFactory.create(activity, askType, PERMS).askPermission(activity, new IPermRequestCallBackExt() {
            @Override
            public void onFinishPermissionAsk() {
                calls.add("finish");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers the system dialog that the delegate fragment raised. */
    private void answer(boolean grant) {
        assertEquals("no answer before the system dialog", 0, calls.size());
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(PERMS);
        }
        int r = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        activity.getFragmentManager().findFragmentByTag("delegateFragment")
                .onRequestPermissionsResult(10001, PERMS, new int[]{r, r});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedInSystemDialogFinishesAndLaterAsksFinishAtOnce() {
        ask(PermissionManager.ASK_PERMISSION_TYPE_VISITOR);
        answer(true);
        assertEquals(Arrays.asList("finish"), calls);

        ask(PermissionManager.ASK_PERMISSION_TYPE_ACCOUNT);
        assertEquals(Arrays.asList("finish", "finish"), calls);

        request(PERMS, "held");
        assertEquals(Arrays.asList("finish", "finish", "held granted"), calls);
    }

    /** Two asks are pending and the screen turns: the system's answer to the first reaches the first. */
    @Test
    public void answerReachesItsOwnAskAfterAnotherAskAndARotation() {
        request(PERMS, "first");
        request(new String[]{Manifest.permission.RECORD_AUDIO}, "second");
        activity = controller.recreate().get();
        int r = PackageManager.PERMISSION_GRANTED;
        activity.getFragmentManager().findFragmentByTag("delegateFragment").onRequestPermissionsResult(10001, PERMS, new int[]{r, r});
        assertEquals(Arrays.asList("first granted"), calls);
    }

    @Test
    public void refusedThenSettingsDialogCancelledCallsOnCancel() {
        ask(PermissionManager.ASK_PERMISSION_TYPE_IMG);
        answer(false);
        assertEquals(0, calls.size());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), calls);
        assertFalse(dialog.isShowing());
    }
}
