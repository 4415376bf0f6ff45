package com.branelin.sdk.net;

import com.base.util.ThreadUtil;
import com.base.util.io.FileUtils;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.http.Callback;
import com.branelin.sdk.net.http.annotation.ApiPath;
import com.branelin.sdk.net.http.annotation.Body;
import com.branelin.sdk.net.http.annotation.FieldMap;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.net.request.ResultState;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * SDK服务端接口的客户端：create 返回接口的实现，每个方法 POST 到 api_host + @ApiPath，
 * @FieldMap 作为HTTP请求头，@Body 作为JSON请求体，应答解析为 RequestResult
 */
public class ApiClient {
    public static final String DEFAULT_API_HOST = "https://apigateway.gamesdk.example/prod/";
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public static ApiClient getClient() {
        return INSTANCE;
    }

    public static ApiClient builder() {
        return INSTANCE;
    }

    /** sdkinfo.res 的 api_host（其配置须已由带Context的调用读入） */
    public static String getApiHost() {
        return SdkInfoConfig.getValueOrDefault(SdkInfoConfig.ConfigKey.KEY_API_HOST, null, DEFAULT_API_HOST);
    }

    @SuppressWarnings("unchecked")
    public <S> S create(Class<S> service) {
        return (S) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Map<String, String> headers = null;
                String body = null;
                Annotation[][] annotations = method.getParameterAnnotations();
                for (int i = 0; i < annotations.length; i++) {
                    for (Annotation annotation : annotations[i]) {
                        if (annotation instanceof FieldMap) {
                            headers = (Map<String, String>) args[i];
                        } else if (annotation instanceof Body) {
                            body = (String) args[i];
                        }
                    }
                }
                return new HttpCall(getApiHost() + method.getAnnotation(ApiPath.class).value(), headers, body);
            }
        });
    }

    static class HttpCall implements ApiCall<RequestResult> {
        final String url;
        final Map<String, String> headers;
        final String body;

        HttpCall(String url, Map<String, String> headers, String body) {
            this.url = url;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public ApiResponse<RequestResult> execute() throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                OutputStream out = conn.getOutputStream();
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
                out.close();
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    return new ApiResponse<RequestResult>(code, null, conn.getErrorStream() == null ? "" : FileUtils.readFileAsString(conn.getErrorStream()));
                }
                JSONObject json = new JSONObject(FileUtils.readFileAsString(conn.getInputStream()));
                JSONObject stateJson = json.getJSONObject("state");
                ResultState state = new ResultState();
                state.setCode(stateJson.getInt("code"));
                state.setMsg(stateJson.optString("msg"));
                RequestResult result = new RequestResult();
                result.setState(state);
                result.setData(json.optString("data"));
                return new ApiResponse<RequestResult>(code, result, null);
            } finally {
                conn.disconnect();
            }
        }

        @Override
        public ApiCall<RequestResult> copy() {
            return new HttpCall(url, headers, body);
        }

        @Override
        public void enqueue(final Callback<RequestResult> callback) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ApiResponse<RequestResult> response;
                    try {
                        response = execute();
                    } catch (Throwable t) {
                        callback.onFailure(HttpCall.this, t);
                        return;
                    }
                    callback.onResponse(HttpCall.this, response);
                }
            });
        }
    }
}
