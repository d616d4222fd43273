/*
 * Static helpers for reading and writing text: properties files from assets, files in the app's
 * private storage, and whole input streams decoded as UTF-8. readStream is the shared reader used
 * by readFileData and by HttpsRequest. The file helpers log and swallow errors, so callers get an
 * empty Properties or "" instead of an exception.
 */
package com.renreno.yingsdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileUtil {

    public static String TAG = "FileUtil";

    /** 已登录用户信息的文件名 */
    public static String userIDData = "userIDData";

    /**
     * 读取assets下的配置文件
     */
    public static Properties getAssetPropConfig(Context context, String fileName) {
        // Created before the try, so a missing asset still yields an empty, usable Properties
        // object.
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(fileName);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAssetPropConfig " + fileName + ": " + e.toString());
        }
        return properties;
    }

    /**
     * 写入应用私有文件
     */
    public static void writeFileData(Context context, String fileName, String content) {
        try {
            // MODE_PRIVATE replaces any existing content of the file instead of appending to it.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "writeFileData " + fileName + ": " + e.toString());
        }
    }

    /**
     * 读取应用私有文件,文件不存在时返回""
     */
    public static String readFileData(Context context, String fileName) {
        try {
            return readStream(context.openFileInput(fileName));
        } catch (FileNotFoundException e) {
            return "";
        } catch (Exception e) {
            LogUtil.e(TAG, "readFileData " + fileName + ": " + e.toString());
            return "";
        }
    }

    /**
     * 读出整个输入流(UTF-8)并关闭它
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Copies chunks of up to 1024 bytes until read returns -1. Decoding happens once at the
        // end, so a multi-byte UTF-8 character split across two chunks stays intact.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
