package com.branelin.authcore;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.BranelinSDKInitProvider;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.login.account.AccountStore;
import com.branelin.sdk.login.account.SavedAccount;
import com.lansania.common.LansaNia;
import com.mopub.MopubCocosPlugin;
import com.mopub.v2.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import server.GameServer;
import testutil.GoogleSignInScreen;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and accounts against the stand-in server; the Google sign-in screen is played by GoogleSignInScreen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GameServer server;
    private Activity activity;
    private final List<Object> results = new CopyOnWriteArrayList<Object>();

    @Before
    public void start() {
        server = GameServer.start();
        Robolectric.buildContentProvider(BranelinSDKInitProvider.class).create();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MopubCocosPlugin.mActivity = activity;
    }

    private <T> BranelinSDKCallback<T> callback() {
        return new BranelinSDKCallback<T>() {
            public void success(T result) { results.add(result); }
            public void failure(BranelinSDKError error) { results.add(error); }
        };
    }

    private String account(int index) {
        Wait.until(() -> results.size() > index);
        assertTrue(String.valueOf(results.get(index)), results.get(index) instanceof BranelinSDKLoginResult);
        return ((BranelinSDKLoginResult) results.get(index)).getAccessToken().getAccountID();
    }

    /** The "link_account" of each login request the server got from request number `from` on. */
    private List<JSONObject> logins(int from) {
        return server.requests().subList(from, server.requests().size()).stream().filter(r -> r.path.equals("login"))
                .map(r -> r.json().optJSONObject("link_account")).collect(Collectors.toList());
    }

    @Test
    public void cocosLoginGivesTheTokenJson() throws Exception {
        List<String> cocos = new CopyOnWriteArrayList<String>();
        LansaNia.setCocosPluginListener((event, data) -> cocos.add(event + " " + data));
        MopubCocosPlugin.login();
        Wait.until(() -> !cocos.isEmpty());
        assertTrue(cocos.get(0), cocos.get(0).startsWith("sdkLoginSuccess "));
        JSONObject token = new JSONObject(cocos.get(0).substring("sdkLoginSuccess ".length()));
        assertEquals(1, token.getJSONArray("MopubSdkLinkedAccount").getInt(0));
        assertEquals(token.getString("accountID"), new JSONObject(MopubCocosPlugin.currentAccessToken()).getString("accountID"));
    }

    /** GOOGLE_PLAY logs in through Google sign-in when Play services are there (device after a cancel); OPPO through the OPPO account. */
    @Test
    public void loginTypeFollowsDistributorAndPlayServices() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        int from = server.requests().size();
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(activity, callback());
        GoogleSignInScreen.answer(activity, null, null);
        account(0);
        assertEquals("DEVICE", logins(from).get(0).getString("type"));

        Field cache = SdkInfoConfig.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(null, new JSONObject(cache.get(null).toString()).put("distributor", "OPPO"));
        try {
            int oppoFrom = server.requests().size();
            BranelinSDKLoginManager.getInstance().autoLoginAndLink(activity, callback());
            account(1);
            assertEquals("OPPO_NET", logins(oppoFrom).get(0).getString("type"));
            Wait.until(() -> AccountStore.getInstance(activity).getCurrentAccount().hasLinkedType(com.branelin.sdk.login.LoginAccount.AccountType.OPPO_NET)
                    || server.requests().stream().skip(oppoFrom).anyMatch(r -> r.path.equals("link")));
        } finally {
            cache.set(null, null);
            SdkInfoConfig.isConfigComplete(activity);
        }
    }

    @Test
    public void linkGoogleThenLoginWithItAndFetchTheLinks() {
        BranelinSDKLoginManager logins = BranelinSDKLoginManager.getInstance();
        logins.loginWithDevice(activity, new LoginWithDeviceRequest(true), callback());
        String device = account(0);
        logins.linkGooglePlayGame(activity, callback());
        GoogleSignInScreen.answer(activity, "g-link", "token-1");
        Wait.until(() -> results.size() == 2);
        logins.fetchCurrentLinkedAccount(activity, callback());
        Wait.until(() -> results.size() == 3);
        BranelinSDKLinkedAccount linked = ((com.branelin.authcore.info.FetchLinkedAccountResult) results.get(2)).getLinkedAccount();
        assertEquals("g-link", linked.getAccountWithType(BranelinSDKAccountType.Google).getId());
        logins.loginWithGooglePlayGame(activity, new LoginWithGooglePlayGameRequest(false), callback());
        GoogleSignInScreen.answer(activity, "g-link", "token-2");
        assertEquals(device, account(3));
        assertEquals(BranelinSDKAccountType.Google, logins.lastLoginType(activity));
    }

    /** A re-login whose answer cannot be read leaves the stored account current; linking Google to it succeeds and is kept on the device. */
    @Test
    public void linkAfterAnUnreadableLoginAnswer() throws Exception {
        Field instance = AccountStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the store of this test's files
        BranelinSDKLoginManager logins = BranelinSDKLoginManager.getInstance();
        logins.loginWithDevice(activity, new LoginWithDeviceRequest(true), callback());
        account(0);
        GameServer.Handler real = server.route("login", request -> GameServer.envelope(0, "ok", new JSONObject()));
        try {
            logins.loginWithDevice(activity, new LoginWithDeviceRequest(true), callback());
            Wait.until(() -> results.size() == 2);
        } finally {
            server.route("login", real);
        }
        assertTrue(String.valueOf(results.get(1)), results.get(1) instanceof BranelinSDKError);
        logins.linkGooglePlayGame(activity, callback());
        GoogleSignInScreen.answer(activity, "g-after-unreadable", "token-1");
        Wait.until(() -> results.size() == 3);
        assertTrue(String.valueOf(results.get(2)), results.get(2) instanceof LinkResult);
        instance.set(null, null); // the process restarts
        assertTrue(AccountStore.getInstance(activity).getFirstAccount().hasLinkedType(com.branelin.sdk.login.LoginAccount.AccountType.GOOGLE_PLAY_GAME));
    }

    /** The game's screen turns while Google's sign-in screen is open: its answer still logs in. */
    @Test
    public void googleSignInAnsweredAfterTheScreenTurns() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(screen.get(), new LoginWithGooglePlayGameRequest(true), callback());
        Wait.until(() -> screen.get().getFragmentManager().findFragmentByTag("ActivityLauncher") != null);
        screen.recreate();
        GoogleSignInScreen.answer(screen.get(), "g-turned", "token-1");
        account(0);
    }

    /** A Google login without a token is answered 5005; the stored relogin token then logs in the same account. */
    @Test
    public void reloginOn5005KeepsTheAccount() throws Exception {
        BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(activity, new LoginWithGooglePlayGameRequest(true), callback());
        GoogleSignInScreen.answer(activity, "g-relogin", "token-1");
        String first = account(0);
        int from = server.requests().size();
        BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(activity, new LoginWithGooglePlayGameRequest(false), callback());
        GoogleSignInScreen.answer(activity, "g-relogin", null);
        assertEquals(first, account(1));
        assertEquals("RELOGIN_AUTH", logins(from).get(1).getJSONObject("auth").optString("method"));
    }

    @Test
    public void oppoLoginUsesTheOppoAccount() {
        int from = server.requests().size();
        BranelinSDKLoginManager.getInstance().loginWithOppoNet(activity, new LoginWithOppoNetRequest(true), callback());
        account(0);
        assertEquals("OPPO_NET", logins(from).get(0).optString("type"));
        assertEquals(BranelinSDKAccountType.OppoNet, BranelinSDKLoginManager.getInstance().lastLoginType(activity));
    }

    /** The stored account reads back the same after the process restarts. */
    @Test
    public void accountStoreRoundTrip() throws Exception {
        String data = "{\"game_account_id\":\"7\",\"session_token\":\"s\",\"relogin\":{\"account_type\":\"DEVICE\",\"account_id\":\"d1\","
                + "\"token\":\"r\",\"expire_at\":99},\"link_accounts\":[{\"type\":\"DEVICE\",\"id\":\"d1\"},{\"type\":\"GOOGLE_PLAY_GAME\",\"id\":\"g1\"}]}";
        SavedAccount saved = SavedAccount.fromJsonNow(data);
        Field instance = AccountStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the store of this test's files
        AccountStore.getInstance(activity).setCurrentAccount(saved);
        instance.set(null, null); // the process restarts
        assertNull(AccountStore.getInstance(activity).getCurrentAccount());
        SavedAccount read = AccountStore.getInstance(activity).getFirstAccount();
        JSONObject expected = saved.getJsonData();
        expected.remove("last_login_time");
        JSONObject actual = read.getJsonData();
        actual.remove("last_login_time");
        assertEquals(expected.toString(), actual.toString());
        assertEquals("r", read.getReloginInfo().getToken());

        // an account with no linked accounts yet reads back too
        AccountStore.getInstance(activity).setCurrentAccount(SavedAccount.fromJsonNow(data.replaceAll("\\[.*\\]", "[]").replace("\"7\"", "\"8\"")));
        instance.set(null, null);
        assertEquals("8", AccountStore.getInstance(activity).getFirstAccount().getGameAccountId());
    }

    /** Linked accounts come from link_accounts; an unknown or empty type reads as Unknow. */
    @Test
    public void linkedAccountParse() throws Exception {
        BranelinSDKLinkedAccount linked = new BranelinSDKLinkedAccount();
        linked.onGetData(new JSONObject("{\"link_accounts\":[{\"type\":\"GOOGLE_PLAY_GAME\",\"id\":\"g\"},{\"type\":\"VIVO_NET\",\"id\":\"v\"},"
                + "{\"type\":\"\",\"id\":\"x\"}]}"), null);
        assertEquals("g", linked.getAccountWithType(BranelinSDKAccountType.Google).getId());
        assertEquals("v", linked.getAccountWithType(BranelinSDKAccountType.VivoNet).getId());
        assertEquals("x", linked.getAccountWithType(BranelinSDKAccountType.Unknow).getId());
        assertNull(linked.getAccountWithType(BranelinSDKAccountType.Device));
    }
}
