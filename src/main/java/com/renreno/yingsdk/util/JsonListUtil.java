/*
 * Keeps the list of remembered login accounts as a JSON array in a file through FileUtil.
 * saveUserID_Data reads the stored list with getSaveUserID_Data, merges the new login into it and
 * writes it back with getJsonForListUtil. getListForJsonUtil parses the same four keys that
 * getJsonForListUtil writes. ClearAccount writes an empty string, which the parser reads back as
 * an empty list.
 */
package com.renreno.yingsdk.util;

import android.content.Context;

import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListUtil {

    /**
     * 保存用户信息数据
     *
     * @param userID
     */
    public static void saveUserID_Data(Context context, String userID, String token, int accountType, String phone) {
        // Each save reads the whole stored list, changes it in memory and rewrites the whole file
        // at the end.
        List<Vo_UserID_Data> userIDList = getSaveUserID_Data(context);

        if (userIDList.size() > 0) {
            for (int i = 0; i < userIDList.size(); i++) {
                Vo_UserID_Data userID_Data = userIDList.get(i);

                // On a matching userID the entry is rebuilt and moved to the end of the list,
                // since add appends before remove(i) drops the old copy at the same index.
                if (userID != null && userID_Data.getUserID().equals(userID)) {//如果存在userID,更新token
                    Vo_UserID_Data newData = new Vo_UserID_Data();
                    newData.setUserID(userID);
                    // An empty new token keeps the stored token.
                    if (token.length() < 1) {
                        newData.setToken(userID_Data.getToken());
                    } else {
                        newData.setToken(token);
                    }
                    newData.setAccountType(accountType);

                    // The phone is replaced only for account type 1 with more than one character;
                    // otherwise the stored phone stays.
                    if (phone != null && phone.length() > 1 && accountType == 1) {
                        newData.setPhone(phone);
                    } else {
                        newData.setPhone(userIDList.get(i).getPhone());
                    }

                    userIDList.add(newData);
                    userIDList.remove(i);
                    break;
                } else if (userID == null && accountType == 1 && phone != null && phone.length() > 1 && userID_Data.getPhone().equals(phone)) {//如果存在手机号，更新token
                    Vo_UserID_Data newData = new Vo_UserID_Data();
                    newData.setUserID(userID_Data.getUserID());
                    newData.setToken(token);
                    newData.setAccountType(accountType);
                    newData.setPhone(phone);
                    userIDList.add(newData);
                    userIDList.remove(i);
                } else if (i == userIDList.size() - 1) {
                    userIDList.clear();
                    Vo_UserID_Data newData = new Vo_UserID_Data();
                    newData.setUserID(userID);
                    newData.setToken(token);
                    newData.setAccountType(accountType);
                    if (phone == null) {
                        newData.setPhone("");
                    } else {
                        newData.setPhone(phone);
                    }
                    userIDList.add(newData);
                    break;
                }

            }

        } else {
            // With an empty store the new account becomes the only entry, with a null phone saved
            // as an empty string.
            userIDList.clear();
            Vo_UserID_Data newID_Data = new Vo_UserID_Data();
            newID_Data.setUserID(userID);
            newID_Data.setToken(token);
            newID_Data.setAccountType(accountType);

            if (phone == null) {
                newID_Data.setPhone("");
            } else {
                newID_Data.setPhone(phone);
            }

            userIDList.add(newID_Data);
        }
        FileUtil.writeFileData(context, FileUtil.userIDData, getJsonForListUtil(userIDList));
    }


    /**
     * 获取已保存用户信息
     *
     * @param context
     * @return
     */
    public static List<Vo_UserID_Data> getSaveUserID_Data(Context context) {
        List<Vo_UserID_Data> userIDList = getListForJsonUtil(FileUtil.readFileData(context, FileUtil.userIDData));
        return userIDList;
    }

    /**
     * 清空账号数据
     */
    public static void ClearAccount(Context context) {
        FileUtil.writeFileData(context, FileUtil.userIDData, "");
    }

    /**
     * 反序列化json
     *
     * @param objectStr
     * @return
     */
    public static List<Vo_UserID_Data> getListForJsonUtil(String objectStr) {
        List<Vo_UserID_Data> list = new ArrayList<Vo_UserID_Data>();
        // Empty text, as left by ClearAccount, yields an empty list without parsing.
        if (objectStr.length() == 0) {
            return list;
        } else {
            try {
                JSONArray jsonArray = new JSONArray(objectStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject Obj = jsonArray.getJSONObject(i);
                    // Objects without userID are skipped; a missing token or accountType throws,
                    // and the catch returns the entries parsed before it.
                    if (Obj != null && Obj.has("userID")) {
                        Vo_UserID_Data userIDInfo = new Vo_UserID_Data();
                        userIDInfo.setUserID(Obj.getString("userID"));
                        userIDInfo.setToken(Obj.getString("token"));
                        userIDInfo.setAccountType(Obj.getInt("accountType"));

                        // A missing phone is stored as an empty string, so later equals calls on
                        // it have a value to compare.
                        if (Obj.has("phone") && Obj.getString("phone") != null) {
                            userIDInfo.setPhone(Obj.getString("phone"));
                        } else {
                            userIDInfo.setPhone("");
                        }

                        list.add(userIDInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

    }

    /**
     * 序列化json
     *
     * @param list
     * @return
     */
    public static String getJsonForListUtil(List<Vo_UserID_Data> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            Vo_UserID_Data userID_Data;
            for (int i = 0; i < list.size(); i++) {
                userID_Data = list.get(i);
                JSONObject Obj = new JSONObject();
                // org.json drops a key whose value is null, so an entry saved with a null userID
                // has no userID and is skipped on the next read.
                Obj.put("userID", userID_Data.getUserID());
                Obj.put("token", userID_Data.getToken());
                Obj.put("accountType", userID_Data.getAccountType());
                Obj.put("phone", userID_Data.getPhone());
                jsonArray.put(Obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }


}
