/* Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): names the analytics events of its hub. */
package com.lansania.common;

public class DefaultAdapterClasses {
    /** The event id of a hub event: "myhubStartPlayAd" is sent as "lansaniaStartPlayAd". */
    public static String RHub(String name) {
        return name.replaceFirst("^myhub", "lansania");
    }
}
