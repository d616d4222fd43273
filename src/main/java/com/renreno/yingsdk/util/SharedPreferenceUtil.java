/*
 * Stores and loads arbitrary objects in a named SharedPreferences file by turning them into text.
 * save runs Java serialization on the object, Base64-encodes the bytes into a string and commits
 * it under the key. get reads that string and reverses both steps. Serialization or
 * deserialization errors turn into null.
 */
package com.renreno.yingsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件缓存
 */
public class SharedPreferenceUtil {
    /**
     * 将Object转换为string
     *
     * @param object
     * @return
     */
    private static String Object2String(Object object) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String objectString;
        try {
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws an IOException and the method returns null.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            objectString = null;
        }
        return objectString;
    }

    /**
     * 将string转换为Object
     *
     * @param objectString
     * @return
     */
    private static Object String2Object(String objectString) {
        // This reverses Object2String: Base64 text goes back to bytes, then readObject rebuilds
        // the object; any exception from readObject gives null.
        byte[] mobileBytes = Base64.decode(objectString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
        Object object;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 保存文件对象
     *
     * @param context
     * @param fileKey
     * @param key
     * @param saveObject
     */
    public static void save(Context context, String fileKey, String key, Object saveObject) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        String string = Object2String(saveObject);
        // If serialization failed the string is null, and putString with null removes the key, so
        // a later get returns null.
        editor.putString(key, string);
        // commit writes synchronously, so the value is on disk when save returns.
        editor.commit();
    }

    public static Object get(Context context, String fileKey, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
        // A key never saved returns null without attempting to deserialize.
        String string = sharedPreferences.getString(key, null);
        if (string != null) {
            Object object = String2Object(string);
            return object;
        } else {
            return null;
        }
    }

}
