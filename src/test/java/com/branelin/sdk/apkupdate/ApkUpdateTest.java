package com.branelin.sdk.apkupdate;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
    /** A forced update in the init data stops init and asks to download it; anything else lets init proceed. */
    @Test
    public void forcedUpdateStopsInitAndOffersTheDownload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<String>();
        ApkUpdateManager.UpdateListener listener = new ApkUpdateManager.UpdateListener() {
            public void onProceed() { seen.add("proceed"); }
            public void onUpdateAvailable() { seen.add("update"); }
        };
        try {
            ApkUpdateManager.getInstance().checkUpdate(activity, "{}", listener);
            ApkUpdateManager.getInstance().checkUpdate(activity, "{\"apk_update\":{\"force\":false}}", listener);
            ApkUpdateManager.getInstance().checkUpdate(activity, "{\"apk_update\":{\"force\":true,\"url\":\"https://example.com/g.apk\"}}", listener);
            Wait.until(() -> true);
            assertEquals(Arrays.asList("proceed", "proceed", "update"), seen);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Wait.until(() -> true);
            assertEquals("https://example.com/g.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            ApkUpdateManager.getInstance().forcedUpdate = null;
        }
    }
}
