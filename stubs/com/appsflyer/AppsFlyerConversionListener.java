/* Stand-in for the AppsFlyer SDK's conversion listener: install attribution data, when there is any. */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);
}
