package com.galvono;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdMasterManagerTest {

    private final String[] names = {AdMasterManager.ruleName, AdMasterManager.roadName, AdMasterManager.adModelName};

    /** Puts back what the fetched configuration set, for the ad jobs tested after these rules. */
    @After
    public void restoreFetchedConfiguration() {
        AdMasterManager.ruleName = names[0];
        AdMasterManager.roadName = names[1];
        AdMasterManager.adModelName = names[2];
        AdMasterManager.interstitialStrategyEnabled = false;
    }

    @Test
    public void anEntryGetsItsDearestLoadedUnitOfTheTypeAndAShownUnitMapsToItsEntry() throws Exception {
        AdMasterManager.apply(new JSONObject("{units: {t_cheap: {type: reward, price: 0.01}, t_dear: {type: reward, price: 0.05},"
                + " t_ins: {type: interstitial, price: 0.02}}, entries: {t_entry: [t_cheap, t_dear, t_ins]}}"));
        assertEquals("", AdMasterManager.getSuitableAdUnit("t_entry", "reward"));
        AdMasterManager.updateAdStatus("t_cheap", AdStatus.AD_STATUS_LOAD_SUCCESS, "");
        AdMasterManager.updateAdStatus("t_dear", AdStatus.AD_STATUS_LOAD_SUCCESS, "");
        assertEquals("t_dear", AdMasterManager.getSuitableAdUnit("t_entry", "reward"));
        AdMasterManager.updateAdStatus("t_dear", AdStatus.AD_STATUS_SHOWING, "");
        assertEquals("t_cheap", AdMasterManager.getSuitableAdUnit("t_entry", "reward"));
        assertEquals("", AdMasterManager.getSuitableAdUnit("t_entry", "interstitial"));
        assertEquals("", AdMasterManager.getSuitableAdUnit("t_other", "reward"));
        assertEquals("SHOWING", AdMasterManager.getCacheStatus("t_dear", "t_entry", "reward").get("t_dear").substring(10));

        AdMasterManager.setTempValue("t_dear", "t_entry");
        assertEquals("t_entry", AdMasterManager.getTempValue("t_dear"));
        AdMasterManager.removeTempValue("t_dear");
        assertNull(AdMasterManager.getTempValue("t_dear"));
    }

    @Test
    public void dailyShowCountsStartAgainOnANewDayAndCapInterstitials() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LManager.mContext = context;
        context.getSharedPreferences(AdMasterManager.PREFS_DAILY, Context.MODE_PRIVATE).edit()
                .putString("date", "20000101").putInt("ins", 7).commit();
        assertEquals(0, AdMasterManager.getDailyShowCount("ins", null));
        AdMasterManager.addDailyShowCount("ins", null);
        AdMasterManager.addDailyShowCount("ins", "jmopub");
        assertEquals(1, AdMasterManager.getDailyShowCount("ins", "jmopub"));

        AdMasterManager.apply(new JSONObject("{ins_strategy: true, ins_daily_cap: 2, units: {c_ins: {type: interstitial}},"
                + " entries: {c_entry: [c_ins]}}"));
        AdMasterManager.updateAdStatus("c_ins", AdStatus.AD_STATUS_LOAD_SUCCESS, "");
        assertEquals("c_ins", AdMasterManager.getSuitableAdUnit("c_entry", "interstitial"));
        AdMasterManager.addDailyShowCount("ins", null);
        assertEquals("", AdMasterManager.getSuitableAdUnit("c_entry", "interstitial"));
    }
}
