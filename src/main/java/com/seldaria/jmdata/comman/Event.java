package com.seldaria.jmdata.comman;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.base.IPublic;
import com.base.util.StringUtil;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Parcelable, IPublic {
    int tryTimes = 0;
    static final int MAX_TRY_TIME = 10;
    long lastTryTime = 0;
    static final String SESSION_ID = UUID.randomUUID().toString();
    JSONObject data = new JSONObject();
    boolean onCheck = false;

    public boolean isOnCheck() {
        return onCheck;
    }

    public void setOnCheck(boolean onCheck) {
        this.onCheck = onCheck;
    }

    public boolean isValidate() {
        return !(StringUtil.isBlank(getUuid()));
    }

    public static final Parcelable.Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return parcelToEvent(source);
        }

        @Override
        public Event[] newArray(int size) {
            return newEventArray(size);
        }

        public Event parcelToEvent(Parcel source) {
            return new Event(source);
        }

        public Event[] newEventArray(int size) {
            return new Event[size];
        }
    };
    protected Event(Parcel in) {
        tryTimes = in.readInt();
        try {
            data = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Event(String jsonObject) {
        try {
            data = new JSONObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Event(String evId , Context context) {
        try {
            data.putOpt("ev", evId);
            data.putOpt("log_id", UUID.randomUUID().toString());
            long time  = Clock.now();
            data.putOpt("time", String.valueOf(time));
            data.putOpt("analyze_session_id", SESSION_ID);
            if(ServerTimeSync.getInstance().getServerTime() != 0) {
                data.putOpt("server_time", String.valueOf(ServerTimeSync.getInstance().getServerTime() - ServerTimeSync.getInstance().getSyncLocalTime() + time));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GlobalParams.appendTo(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tryTimes);
        dest.writeString(data.toString());
    }

    public boolean add(String key, Object value) {
        if(StringUtil.isBlank(key)) {
            return false;
        }
        try {
            if(!data.has(key)) {
                data.putOpt(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean add(Map<String, Object> map) {
        if(map == null) {
            return false;
        }
        try {
            for(Map.Entry<String, Object> entry : map.entrySet()) {
                if(!data.has(entry.getKey())) {
                    data.putOpt(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getUuid() {
        String uuid = "";
        try {
            uuid = data.getString("log_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public JSONObject getData() {
        return data;
    }

    public void increaseTryTime(long perTryTime) {
        tryTimes++;
        lastTryTime = perTryTime;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public boolean touchMaxTryTime() {
        return tryTimes >= MAX_TRY_TIME;
    }

    public long getLastTryTime() {
        return lastTryTime;
    }
}
