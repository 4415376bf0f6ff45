package com.branelin.sdk.customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.base.id.Puid;
import com.branelin.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CSerWebActivityTest {

    @Test
    public void thePageGetsTheSdkInfoAndAPictureChosenAfterThePermissionAsk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(app, CSerWebActivity.class).putExtra("cser_url_key", "https://support.example/cs");
        CSerWebActivity activity = Robolectric.buildActivity(CSerWebActivity.class, start).setup().get();
        WebView web = activity.findViewById(R.id.cus_ser_web_view);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://support.example/cs", page.getLastLoadedUrl());

        ((JsBridge) page.getJavascriptInterface("customer")).getSDKInfo();
        Wait.until(() -> page.getLastEvaluatedJavascript() != null);
        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("sendSDKInfo({"));
        JSONObject info = new JSONObject(script.substring("sendSDKInfo(".length(), script.length() - 1));
        assertEquals(Puid.getPuid(app), info.getString("puid"));
        assertEquals("test_game", info.getString("game_id"));

        Uri[][] chosen = new Uri[1][];
        page.getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, chosen[0][0]);

        activity.findViewById(R.id.cus_ser_btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
