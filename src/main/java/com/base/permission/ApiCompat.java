/*
 * Produces a Uri for a file about to be shared through an Intent. On Android N and later it grants
 * read access on the intent and asks FileProvider for a content Uri; if that throws, it replaces
 * StrictMode's VM policy and falls through to a plain file Uri, which is also the only result
 * below N.
 */
package com.base.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.base.IPublic;

import java.io.File;
import java.lang.reflect.Method;

public class ApiCompat implements IPublic {

    /**
     * Android7.0禁止向App暴露FileUri
     */
    public static Uri fixUri(Intent intent, File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            /** 设置临时访问权限 **/
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            /** 使用FileProvider生成Uri **/
            try {
                // The authority is the package name plus ".fileProvider", so a provider with
                // exactly that authority must be declared; any exception here, such as a file
                // outside the provider's configured roots, leads to the fallback below.
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            } catch (Exception e) {
                try {
                    /** 攻克系统限制;disableDeathOnFileUriExposure **/
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                } catch (Exception e_) {
                    e_.printStackTrace();
                }

                // 攻克系统限制;disableDeathOnFileUriExposure;
                // 这是另一种修复方案，通过反射调用隐藏方法。
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e_) {
                    e_.printStackTrace();
                }

            }
        }

        return Uri.fromFile(file);
    }

}
