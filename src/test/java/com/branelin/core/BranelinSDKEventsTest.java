package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.base.util.io.PreferencesUtil;
import com.branelin.sdk.api.ApiClient;
import com.branelin.sdk.config.SdkInfoConfig;
import com.seldaria.jmdata.JMData;
import com.seldaria.jmdata.config.JMConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.GameServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class BranelinSDKEventsTest {
    @Test
    public void levelAndPlayerInfoEventsReachTheAnalyticsUrl() throws Exception {
        GameServer server = GameServer.start();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(SdkInfoConfig.isConfigComplete(app));
        // as app init does (a later job)
        JMData.init(app, JMConfiguration.init("branelin", "test_game").setPostUrl(ApiClient.getPostUrl()).setTimeUrl(ApiClient.getTimeUrl()));
        BranelinSDKEvents.setContextHolder(app);
        BranelinSDKEvents.logStartLevel("L1");
        BranelinSDKEvents.logFinishLevel("L1");
        BranelinSDKEvents.logPlayerInfo("hero", "c1", 3, "east", "s1");
        Wait.until(() -> event(server, "ingame_startLevel") != null && event(server, "ingame_finishLevel") != null
                && event(server, "playerInfoUpload") != null);
        assertEquals("L1", event(server, "ingame_finishLevel").getString("levelName"));
        assertEquals("c1", event(server, "playerInfoUpload").getString("characterID"));
        assertEquals(1, new JSONArray(PreferencesUtil.getString(app, "player_info_key")).length());
    }

    /** In a new process, before app init sets the context, an AppsFlyer event and player info take the no-context path. */
    @Test
    @Config(instrumentedPackages = "com.branelin.core") // a sandbox of its own, so the SDK's classes start as a new process has them
    public void eventsBeforeAppInitSetsTheContext() {
        BranelinSDKEvents.logCustomAFEvent("af_early", null);
        BranelinSDKEvents.logPlayerInfo("hero", "c2", 1, "east", "s1");
    }

    private static JSONObject event(GameServer server, String name) {
        for (JSONObject event : server.events()) {
            if (name.equals(event.optString("ev"))) {
                return event;
            }
        }
        return null;
    }
}
