package com.seldaria.jmdata;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.seldaria.jmdata.config.ConfigManager;
import com.seldaria.jmdata.config.JMConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JMDataTest {

    private static JSONObject arrived(GameServer server, String ev) {
        for (JSONObject event : server.events()) {
            if (ev.equals(event.optString("ev"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void eventsArriveWithTheirFieldsAndGlobalParamsThenFailedOnesAreRetriedAndDropped() {
        Context context = RuntimeEnvironment.getApplication();
        GameServer server = GameServer.start();
        JMConfiguration configuration = JMConfiguration.init("cp1", "game1").setPUID("puid-1")
                .setPostUrl(GameServer.HOST + GameServer.EVENT_PATH).setTimeUrl(GameServer.HOST + GameServer.TIME_PATH);
        JMData.init(context, configuration);
        JMData.setGlobalParam("account_id", "acc-7");
        JMData.onEvent("level_up", Collections.singletonMap("level", "3"));
        Wait.until(() -> arrived(server, "level_up") != null);

        JSONObject event = arrived(server, "level_up");
        assertEquals("3", event.optString("level"));
        assertEquals("acc-7", event.optString("account_id"));
        assertTrue(event.has("log_id") && event.has("time") && event.has("analyze_session_id"));
        JMData.removeGlobalParam("account_id");

        // a post that fails keeps the event for the next upload until its try limit, then drops it
        ConfigManager.getInstance().init(context, JMConfiguration.init("cp1", "game1").setPUID("puid-1")
                .setPostUrl(GameServer.HOST + "no/such/path"));
        EventTracker tracker = EventTracker.getInstance();
        JMData.onEvent("lost");
        tracker.upload();
        assertEquals(1, tracker.getQueuedCount());
        for (int i = 0; i < 10; i++) {
            tracker.upload();
        }
        assertEquals(0, tracker.getQueuedCount());
        ConfigManager.getInstance().init(context, configuration);
    }
}
