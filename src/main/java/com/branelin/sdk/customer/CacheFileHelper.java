/*
 * Builds local paths for camera captures in the CustomerService flow. The base directory is the
 * external cache when storage is mounted, otherwise filesDir plus "/Cache/". Images go into an
 * "Image" subdirectory, which is created on demand, under names of the form IMG_ followed by a
 * timestamp to the second and ".jpg".
 */
package com.branelin.sdk.customer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheFileHelper {
    public static final String CACHE_DIR_NAME = "Cache";
    public static final String IMAGE_DIR_NAME = "Image";
    public static final String CACHE_PATH = File.separator + CACHE_DIR_NAME + File.separator;
    public static final String IMAGE_PATH = File.separator + IMAGE_DIR_NAME + File.separator;

    public static String getCacheDir(Context context) {

        return isExternalStorageMounted() ? context.getExternalCacheDir().getAbsolutePath() :
                context.getFilesDir().getAbsolutePath() + CACHE_PATH;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getImageDir(Context context) {
        return getCacheDir(context) + IMAGE_PATH;
    }

    public static File createImageFile(Context context) {
        File file = new File(getImageDir(context));
        if(!file.exists()) {
            file.mkdirs();
        }

        // Names have one-second resolution, so two captures within the same second get the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(file.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }
}
