package com.seldaria.jmdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.seldaria.jmdata.comman.Clock;
import com.seldaria.jmdata.comman.Event;
import com.seldaria.jmdata.comman.ServerTimeSync;
import com.seldaria.jmdata.comman.UploadScheduler;
import com.seldaria.jmdata.config.ConfigManager;
import com.seldaria.jmdata.exception.ApiException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Queues events, keeps the queue across starts, and posts it to the configured post URL; an event
 * whose post fails is tried again on the next upload until it reaches its try limit, then dropped.
 */
public class EventTracker {
    private static final String PREFS = "jmdata_events";
    private static final String KEY_QUEUE = "queue";
    private static EventTracker instance;

    private final Context context;
    private final List<Event> queue = new ArrayList<Event>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private EventTracker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        load();
    }

    static synchronized void init(Context context) {
        if (instance != null) {
            return;
        }
        instance = new EventTracker(context);
        instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                ServerTimeSync.getInstance().sync(ConfigManager.getInstance().getTimeUrl());
            }
        });
        instance.scheduleUpload();
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public void trackEvent(String eventId, Map attrs) {
        Event event = new Event(eventId, context);
        event.add(attrs);
        enqueue(event);
    }

    public void trackJsonEvent(String json) throws ApiException {
        Event event = new Event(json);
        if (!event.isValidate()) {
            throw ApiException.getJsonException(String.format("trackJsonEvent %s has no log_id", json), "invalid event");
        }
        enqueue(event);
    }

    private void enqueue(Event event) {
        synchronized (queue) {
            queue.add(event);
            save();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private void scheduleUpload() {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                upload();
                scheduleUpload();
            }
        }, UploadScheduler.getInterval(), TimeUnit.SECONDS);
    }

    /** Posts the queued events once; the ones that fail are kept for the next upload or dropped at their limit. */
    public void upload() {
        List<Event> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<Event>(queue);
        }
        boolean posted = post(batch);
        synchronized (queue) {
            if (posted) {
                queue.removeAll(batch);
            } else {
                long now = Clock.now();
                for (Event event : batch) {
                    event.increaseTryTime(now);
                    if (event.touchMaxTryTime()) {
                        LogUtil.d("drop event " + event.getUuid() + " after " + event.getTryTimes() + " tries");
                        queue.remove(event);
                    }
                }
            }
            save();
        }
    }

    public int getQueuedCount() {
        synchronized (queue) {
            return queue.size();
        }
    }

    private boolean post(List<Event> batch) {
        ConfigManager config = ConfigManager.getInstance();
        if (StringUtil.isBlank(config.getPostUrl())) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            JSONArray events = new JSONArray();
            for (Event event : batch) {
                events.put(event.getData());
            }
            JSONObject body = new JSONObject();
            body.put("cpid", config.getCpid());
            body.put("gameid", config.getGameid());
            body.put("puid", config.getPuid());
            body.put("events", events);
            conn = (HttpURLConnection) new URL(config.getPostUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            if (!StringUtil.isBlank(config.getPostMaskKey())) {
                conn.setRequestProperty("mask-key", config.getPostMaskKey());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            return conn.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            LogUtil.d("event upload failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void save() {
        JSONArray saved = new JSONArray();
        for (Event event : queue) {
            JSONObject entry = new JSONObject();
            try {
                entry.put("data", event.getData());
                entry.put("tries", event.getTryTimes());
            } catch (Exception e) {
                LogUtil.e(e);
            }
            saved.put(entry);
        }
        prefs().edit().putString(KEY_QUEUE, saved.toString()).apply();
    }

    private void load() {
        try {
            JSONArray saved = new JSONArray(prefs().getString(KEY_QUEUE, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject entry = saved.getJSONObject(i);
                Event event = new Event(entry.getJSONObject("data").toString());
                for (int t = entry.optInt("tries"); t > 0; t--) {
                    event.increaseTryTime(0);
                }
                queue.add(event);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
