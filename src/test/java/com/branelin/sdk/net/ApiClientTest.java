package com.branelin.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.base.network.HeaderManager;
import com.base.util.WebUtil;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.net.api.LoginService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.http.Callback;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.GameServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Test
    public void serviceCallPostsHeadersAndSignedBodyAndParsesTheEnvelope() throws Exception {
        GameServer server = GameServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SdkInfoConfig.isConfigComplete(app); // reads the game's sdkinfo.res, whose api_host is the stand-in server
        HeaderManager.getInstance().init(app, "test_game");
        HeaderManager.getInstance().putHeader("sdk_version", "2.5.2");
        JSONObject body = new JSONObject().put("link_account", new JSONObject().put("type", "DEVICE").put("id", "device-api")
                        .put("auth", new JSONObject().put("method", "DEVICE_AUTH").put("params", new JSONObject())))
                .put("timestamp", System.currentTimeMillis() / 1000).put("create_account", 1);
        WebUtil.encryptSHA256(body);
        AtomicReference<Object> got = new AtomicReference<>();
        ApiClient.getInstance().create(LoginService.class).post(HeaderManager.getInstance().getHeadersMap(), body.toString())
                .enqueue(new Callback<RequestResult>() {
                    @Override
                    public void onResponse(ApiCall<RequestResult> call, ApiResponse<RequestResult> response) {
                        got.set(response);
                    }

                    @Override
                    public void onFailure(ApiCall<RequestResult> call, Throwable t) {
                        got.set(t);
                    }
                });
        Wait.until(() -> got.get() != null);
        GameServer.Request request = server.requests().stream().filter(r -> r.path.equals("login")).reduce((a, b) -> b).get();
        assertEquals("POST", request.method);
        assertEquals("2.5.2", request.header("sdk_version"));
        assertEquals("test_game", request.header("app_key"));
        assertEquals(body.getString("sign"), request.json().getString("sign"));
        ApiResponse<RequestResult> response = (ApiResponse<RequestResult>) got.get();
        assertTrue(response.isSuccessful());
        assertEquals(0, response.body().getState().getCode());
        JSONObject data = new JSONObject(response.getBody().getData());
        assertEquals("device-api", data.getJSONArray("link_accounts").getJSONObject(0).getString("id"));
    }

    @Test
    public void executorRetriesThrownCallsAndFailsAfterTheLastTry() {
        assertEquals(Arrays.asList("retry 1", "retry 2", "response up"), execute(2, 3));
        assertEquals(Arrays.asList("retry 1", "retry 2", "failure down 3"), execute(5, 2));
    }

    /** Runs a call that throws on its first {@code failures} tries through RequestExecutor; returns what the callback saw. */
    private static List<String> execute(int failures, int maxRetry) {
        AtomicInteger tries = new AtomicInteger();
        ApiCall<String> call = new ApiCall<String>() {
            @Override
            public ApiResponse<String> execute() throws Exception {
                if (tries.incrementAndGet() <= failures) {
                    throw new IOException("down " + tries.get());
                }
                return new ApiResponse<String>(200, "up", null);
            }

            @Override
            public ApiCall<String> copy() {
                return this;
            }

            @Override
            public void enqueue(Callback<String> callback) {
            }
        };
        List<String> seen = new CopyOnWriteArrayList<>();
        RequestExecutor.getInstance().execute(call, new RequestExecutor.RetryCallback<String>() {
            @Override
            public void onRetry(ApiCall<String> c, Throwable error, int times) {
                seen.add("retry " + times);
            }

            @Override
            public long getRetryDelay(int i) {
                return 0;
            }

            @Override
            public void onResponse(ApiCall<String> c, ApiResponse<String> response) {
                seen.add("response " + response.body());
            }

            @Override
            public void onFailure(ApiCall<String> c, Throwable t) {
                seen.add("failure " + t.getMessage());
            }
        }, maxRetry);
        Wait.until(() -> seen.stream().anyMatch(s -> !s.startsWith("retry")));
        return seen;
    }
}
