/*
 * Shows a customer-service web page in a WebView and serves two requests coming from that page.
 * When page script calls the bridge object "customer", JsBridge hops to the main thread and calls
 * notifySdkInfo, which assembles game, account, role and language data and passes it back by
 * invoking the page function sendSDKInfo. When the page asks for a file, onShowFileChooser keeps
 * the WebView's callback, requests camera and storage permissions, and offers camera or gallery in
 * a dialog. The chosen image returns through onActivityResult. The filePathCallback and
 * pendingPhotoUri fields carry that state between these steps, and every exit path answers the
 * callback once and clears it.
 */
package com.branelin.sdk.customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.base.id.Puid;
import com.base.permission.PermissionFactory;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.util.LogUtil;
import com.base.util.ResourceUtil;
import com.base.util.StringUtil;
import com.base.util.io.PreferencesUtil;
import com.lansania.common.util.Json;
import com.branelin.sdk.R;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.login.account.AccountStore;
import com.branelin.sdk.login.account.SavedAccount;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSerWebActivity extends Activity implements SdkInfoListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_PICK_IMAGE = 2;

    private WebView webView;

    /**
     * The WebView's pending upload callback. Each path answers it with URIs or null and then sets
     * it to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Target the camera writes into via EXTRA_OUTPUT. The camera result carries no URI, so
     * onFileChosen reads this field instead.
     */
    private Uri pendingPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branelin_activity_cser_webview);

        // Must run before loadCustomerUrl, because it assigns the webView field that
        // loadCustomerUrl uses.
        initViews();

        loadCustomerUrl();
    }

    private void initViews() {
        webView = findViewById(R.id.cus_ser_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webSettings.setAllowFileAccess(true); // 启用或禁用访问本地文件
        // 设置支持 zoom
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);

        // Page script reaches the bridge as customer.getSDKInfo(). The data comes back later
        // through a sendSDKInfo call, not as a return value.
        webView.addJavascriptInterface(new JsBridge(this), "customer");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("CSerWebActivity----onReceivedError---" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("CSerWebActivity----onReceivedError---" + description);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to the requesting origin for this request only. The false third
                // argument keeps the grant from being remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            /**
             * Handle a file upload request via an Intent.
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCb, FileChooserParams fileChooserParams) {
                // Returning true below tells the WebView this activity will answer this callback.
                filePathCallback = filePathCb;
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionFactory.create(CSerWebActivity.this, 0, permissions)
                        .askPermission(CSerWebActivity.this, new IPermRequestCallBack() {
                            @Override
                            public void onFinishPermissionAsk() {
                                LogUtil.e("CSerWebActivity---权限已获取");
                                // The dialog opens only once the permission request reports it has
                                // finished. A later camera SecurityException still covers a
                                // refused camera.
                                showFileChooserDialog();
                            }
                        });
                return true;
            }

        });

        ImageView closeBtn = findViewById(R.id.cus_ser_btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadCustomerUrl() {
        String cserUrl = getIntent().getStringExtra("cser_url_key");
        webView.loadUrl(cserUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    private void showFileChooserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Dismissing the dialog answers null, so the WebView is not left waiting on an
                // unanswered chooser.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        });

        builder.setTitle(ResourceUtil.getResourceString(this, "branelin_play_dialog_choose_file_title"));
        builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 of R.array.options launches the camera. Any other index opens the
                // gallery picker.
                if (which == 0) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The URI is created before the launch so it is already stored when the result
                    // arrives.
                    pendingPhotoUri = createImageUri();
                    LogUtil.d("CSerWebActivity---fileUri=" + pendingPhotoUri);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingPhotoUri);
                    try {
                        // A SecurityException is routed into the normal cancel handling, which
                        // answers the web page with null.
                        startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
                    } catch (SecurityException e) {
                        // 拒绝了相机权限时系统不允许拍照，按取消回复网页
                        onActivityResult(REQUEST_IMAGE_CAPTURE, RESULT_CANCELED, null);
                    }
                } else {
                    Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhotoIntent, REQUEST_PICK_IMAGE);
                }
            }
        });

        builder.show();
    }

    private Uri createImageUri() {
        // Before Android 7.0 a plain file URI is handed to the camera. From 7.0 on, a content URI
        // is issued by FileProvider under the authority packageName + ".CustomerProvider", which
        // must match a provider declared with that authority.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 对于小于 Android 7.0 的版本
            return Uri.fromFile(CacheFileHelper.createImageFile(this));
        } else {
            return FileProvider.getUriForFile(this, getPackageName() + ".CustomerProvider", CacheFileHelper.createImageFile(this));
        }
    }

    @Override
    public void notifySdkInfo() {
        LogUtil.i("CSerWebActivity----notifyGetSDKInfo");
        // Starts from the game info and adds fields in order. A JSONException stops the remaining
        // additions, but the partly filled object is still sent.
        JSONObject sdkInfo = SdkInfoConfig.getGameInfo(this);
        try {
            sdkInfo.put("puid", Puid.getPuid(this));
            SavedAccount account = AccountStore.getInstance(this).getCurrentAccount();
            // Account id and token are added only for a signed-in account. The same null check
            // sets is_login further down.
            if (account != null) {
                sdkInfo.put("account_id", account.getGameAccountId());
                sdkInfo.put("access_token", account.getSessionToken());
            }
            String roleStr = PreferencesUtil.getString(this, "player_info_key");
            if (!StringUtil.isBlank(roleStr)) {
                JSONArray roleArray = new JSONArray(roleStr);
                if (roleArray.length() >= 1) {
                    // Only the last stored role is used. For example, an array of three roles
                    // reads index 2.
                    Map<String, String> map = Json.jsonStringToMap(roleArray.get(roleArray.length() - 1).toString());

                    sdkInfo.put("character_name", map.get("characterName"));
                    sdkInfo.put("character_id", map.get("characterID"));
                    sdkInfo.put("character_level", map.get("characterLevel"));
                    sdkInfo.put("server_name", map.get("serverName"));
                    sdkInfo.put("server_id", map.get("serverID"));
                }
            }
            sdkInfo.put("is_login", account != null ? "true" : "false");
            sdkInfo.put("language", getLanguageCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 日志中不输出 access_token
        try {
            // The object is re-parsed into a copy, so removing access_token affects only the log
            // line and not the data sent to the page.
            JSONObject loggedInfo = new JSONObject(sdkInfo.toString());
            loggedInfo.remove("access_token");
            LogUtil.e("CSerWebActivity---SDKInfo---" + loggedInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 通过 JavaScript 调用来回传 SDK 信息
        String script = String.format("sendSDKInfo(%s)", sdkInfo.toString());
        // evaluateJavascript exists from KitKat on. Older versions run the same script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.d("CSerWebActivity---onReceiveValue:" + value);
                }
            });
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("CSerWebActivity---requestCode=" + requestCode);
        // Any result other than RESULT_OK, including the synthesized cancel, answers the page with
        // null.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // The camera path ignores data and relies on pendingPhotoUri.
                onFileChosen(true, null);
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                // A gallery result without a URI is answered with null, so the chooser is still
                // closed out.
                Uri uri = data != null ? data.getData() : null;
                if (uri != null) {
                    onFileChosen(false, uri);
                } else {
                    LogUtil.e("CSerWebActivity---uri is null");
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    public void onFileChosen(boolean isCamera, Uri filePathUri) {
        if (isCamera) {
            filePathUri = pendingPhotoUri;
        }
        if (filePathCallback != null) {
            // The WebView always receives a single-element array holding the chosen image.
            Uri[] results = new Uri[]{filePathUri};
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            LogUtil.e("CSerWebActivity---callback is null");
        }
    }

    private String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // The country is lowercased so that "CN" matches "cn". Examples: zh_CN gives "zh-CN",
        // zh_SG gives "zh", and fr_FR gives "en".
        String country = locale.getCountry().toLowerCase();

        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                return "zh-CN";
            } else if ("tw".equals(country)) {
                return "zh-TW";
            } else if ("hk".equals(country)) {
                return "zh-HK";
            } else {
                return language;
            }
        } else {
            return "en";
        }
    }

}
