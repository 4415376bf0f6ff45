package com.seldaria.jmdata.comman;

public class Clock {
    public static long now() {
        return System.currentTimeMillis();
    }
}
