package com.base.util;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.base.device.FingerInfo;
import com.base.id.Puid;
import com.base.util.encrypt.AESencryptUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void aSignedBodyChecksOutAndAChangedOneDoesNot() throws Exception {
        JSONObject body = new JSONObject().put("timestamp", 1700000000L).put("order", "o-1");
        WebUtil.encryptSHA256(body);
        String sign = body.getString("sign");
        assertEquals(64, sign.length());

        // the server's answer carries its sign inside the data string; the check leaves every sign out
        JSONObject data = new JSONObject().put("items", "[]");
        JSONObject envelope = new JSONObject().put("state", new JSONObject().put("code", 0)).put("data", data.toString());
        data.put("sign", WebUtil.encryptSHA256ReturnSign(envelope, "secret", "YOUR_APP_SECRET"));
        envelope.put("data", data.toString());
        assertEquals(data.getString("sign"), WebUtil.encryptSHA256ReturnSign(envelope, "secret", "YOUR_APP_SECRET"));

        body.put("order", "o-2");
        WebUtil.encryptSHA256(body);
        assertNotEquals(sign, body.getString("sign"));
    }

    @Test
    public void aesRoundTripsAndHidesTheText() throws Exception {
        AESencryptUtil aes = new AESencryptUtil("REPLACE_ME_KEY16");
        String text = Base64.encode("{\"acc\":\"账号\"}", "UTF-8");
        String sealed = aes.encrypt(text);
        assertNotEquals(text, sealed);
        assertNotEquals("the same text seals differently each time", sealed, aes.encrypt(text));
        assertEquals(text, aes.decrypt(sealed));
        assertEquals("{\"acc\":\"账号\"}", Base64.decode(aes.decrypt(sealed), "UTF-8"));
    }

    @Test
    public void puidIsStableAndIsTheFingerprintUid() {
        Context context = RuntimeEnvironment.getApplication();
        String puid = Puid.getPuid(context);
        assertTrue(puid.length() > 0);
        assertEquals(puid, Puid.getPuid(context));
        assertEquals(puid, FingerInfo.getFinger(context).getUid(context));
    }
}
