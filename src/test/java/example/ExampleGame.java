package example;

import android.content.Context;

import com.branelin.BranelinAnalysisSDK;
import com.seldaria.jmdata.JMData;
import com.seldaria.jmdata.config.JMConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.GameServer;
import testutil.Wait;

/**
 * The host game's part, run by the README's run command: it starts the stand-in server and calls the
 * SDK as a game would, printing one line per callback and per event the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        GameServer server = GameServer.start();

        // analytics: the start-up points JMData at the server first; BranelinAnalysisSDK then joins it
        JMData.init(context, JMConfiguration.init("cp1", "game1")
                .setPostUrl(GameServer.HOST + GameServer.EVENT_PATH).setTimeUrl(GameServer.HOST + GameServer.TIME_PATH));
        BranelinAnalysisSDK.onCreate(context);
        BranelinAnalysisSDK.init("google", "cp1", "game1");
        BranelinAnalysisSDK.onResume();
        Map<String, String> params = new HashMap<String, String>();
        params.put("stage", "1-1");
        BranelinAnalysisSDK.logCustomEvent("stage_clear", params);
        BranelinAnalysisSDK.logStartPlayAd("lansania", "rewarded", "p1", "u1", "revive", 0.02);
        BranelinAnalysisSDK.setImeiData("867530900000001");
        BranelinAnalysisSDK.onPause();
        Wait.until(() -> server.events().size() >= 5);
        for (JSONObject event : server.events()) {
            print("event arrived: " + event.optString("ev") + " " + event);
        }
    }
}
