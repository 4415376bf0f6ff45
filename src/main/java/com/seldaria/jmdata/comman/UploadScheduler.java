package com.seldaria.jmdata.comman;

/** The steady period, in seconds, between two uploads of the queued events. */
public class UploadScheduler {
    private static volatile long intervalSec = 15;

    public static void setInterval(long sec) {
        if (sec > 0) {
            intervalSec = sec;
        }
    }

    public static long getInterval() {
        return intervalSec;
    }
}
