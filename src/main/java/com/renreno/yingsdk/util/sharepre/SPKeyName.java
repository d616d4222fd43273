/*
 * Holds the string keys that YingSP uses to save and read each cached SDK value, so each writer
 * and its reader use the same key; changing a value here means entries saved under the old key are
 * no longer read.
 */
package com.renreno.yingsdk.util.sharepre;

public class SPKeyName {
    public static final String IMEI ="imei";
    public static final String USERID ="userid";
    public static final String ISLOGIN ="islogin";
    public static final String LOGINTYPE ="logintype";
    public static final String TOKEN ="token";
    public static final String ACCOUNT ="account";

    public static final String PASSWORD ="password";
    public static final String NOTIPS ="notips";
    public static final String PHONENUMBER ="phonenumber";
    public static final String CURRENTTIMEMILLS ="currentTimeMillis";
    public static final String SUBMITID ="submitid";
}
