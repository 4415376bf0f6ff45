package com.seldaria.jmdata;

import android.content.Context;

import com.seldaria.jmdata.session.SessionTracker;
import com.seldaria.jmdata.comman.GlobalParams;
import com.seldaria.jmdata.comman.UploadScheduler;
import com.seldaria.jmdata.config.ConfigLoader;
import com.seldaria.jmdata.config.ConfigManager;
import com.seldaria.jmdata.config.JMConfiguration;
import com.seldaria.jmdata.exception.ApiException;
import com.base.IPublic;
import com.base.util.LogUtil;
import com.base.util.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JMData implements IPublic {
    public static String PARAM_NAME_SERVER_ID = "game_server_id";
    public static String PARAM_NAME_SERVER_NAME = "game_server_name";
    public static String PARAM_NAME_ROLE_ID ="role_id";
    public static String PARAM_NAME_ROLE_NAME = "role_name";
    public static String PARAM_NAME_USER_ID = "uid";
    public static String PARAM_NAME_APPSFLYER_DEVICE_ID = "appsflyer_id";

    static boolean hadInit = false;

    public static  void init(Context context , JMConfiguration configuration) {
        if(hadInit) {
            return ;
        }
        if(context == null) {
            return ;
        }
        synchronized (JMData.class) {
            ConfigLoader.init(context);
            ConfigManager.getInstance().init(context ,configuration);
        }
        EventTracker.init(context);
        hadInit = true;
    }

    public static void setStableUploadInterval(long intervalSec) {
        LogUtil.d("setStableUploadInterval: " + intervalSec);
        UploadScheduler.setInterval(intervalSec);
    }

    public static void onEvent(String eventId, Map attrs) {
        if(!hadInit) {
            return ;
        }
        EventTracker.getInstance().trackEvent(eventId, attrs);
    }
    public static void onEvent(String eventId) {
        if(!hadInit) {
            return ;
        }
        EventTracker.getInstance().trackEvent(eventId, null);
    }

    public static void onEventWithJSON(String jsonObject) throws ApiException{
        if(!hadInit) {
            return ;
        }
        EventTracker.getInstance().trackJsonEvent(jsonObject);
    }

    public static void setGlobalParam(String key, Object value) {
        GlobalParams.put(key, value);
    }

    public static void setGlobalParams(Map globalParams) {
        if(globalParams == null) {
            return ;
        }
        for(Map.Entry entry : (Set<Map.Entry>) globalParams.entrySet()) {
            setGlobalParam((String) entry.getKey(), entry.getValue());
        }
    }

    public static void setGlobalParams(String jsonObject) throws ApiException {
        if(StringUtil.isBlank(jsonObject)) {
            return ;
        }
        try {
            JSONObject object = new JSONObject(jsonObject);
            for (Iterator iter = object.keys(); iter.hasNext();) {
                String key = (String)iter.next();
                setGlobalParam(key , object.get(key));
            }
        } catch (Exception e) {
            LogUtil.d("setGlobalParamsErr: " + e.getMessage());
            e.printStackTrace();
            throw ApiException.getJsonException(String.format("setGlobalParams %s not a valid jsonObject", jsonObject), e.getMessage());
        }
    }

    public static boolean removeGlobalParam(String key) {
        return GlobalParams.remove(key);
    }

    public static void onResume() {
        SessionTracker.getInstance().resume();
    }
    public static void onPause() {
        SessionTracker.getInstance().pause();
    }

    public static String apiVersion() {
        return "1.0";
    }
}
