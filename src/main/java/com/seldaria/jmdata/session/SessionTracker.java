package com.seldaria.jmdata.session;

import com.seldaria.jmdata.JMData;
import com.seldaria.jmdata.comman.Clock;

import java.util.HashMap;
import java.util.Map;

/** The game's time in the foreground: starts on resume, reported with its duration on pause. */
public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    private long resumeTime;

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void resume() {
        resumeTime = Clock.now();
    }

    public synchronized void pause() {
        if (resumeTime == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("duration", Clock.now() - resumeTime);
        resumeTime = 0;
        JMData.onEvent("session", params);
    }
}
