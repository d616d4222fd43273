/*
 * Builds a request signature from a parameter map. makeQueryString joins key-sorted, URL-encoded
 * pairs, and makeSign appends the secret as key and returns the lowercase hex MD5. The steps match
 * InfoUtil's makeQueryString and makeSign, with md5 and hex kept private here.
 */
package com.renreno.yingsdk.util;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;

public class SignUtils {

    public static String makeQueryString(HashMap<String, String> paymap) {
        Object[] key_arr = paymap.keySet().toArray();
        Arrays.sort(key_arr);
        String res = "";
        try {
            // 字段1=值1&字段2=值2......
            for (Object key : key_arr) {
                Object value = paymap.get(key);
                // Only the first pass sees the initial literal, so no separator precedes the first
                // pair.
                if(res!="")res+="&";
                res += key + "=" + URLEncoder.encode((String) value,"utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String makeSign(String queryStr, String appSecret) {
        // For example, a=1 with secret s is hashed as a=1&key=s.
        return md5(queryStr + "&key=" + appSecret,"MD5");
    }

    private static String md5(String txt, String algorithName) {
        String s = null;
        // Blank input returns null instead of a digest.
        if (txt != null && txt.trim().length() != 0) {
            if (algorithName == null || algorithName.trim().length() == 0) {
                algorithName = "MD5";
            }
            MessageDigest m = null;
            try {
                m = MessageDigest.getInstance(algorithName);
                m.reset();
                m.update(txt.getBytes(Charset.forName("UTF-8")));
                byte[] bts = m.digest();
                s = hex(bts);
            } catch (Exception e) {
                LogUtil.e("encrypt error.", e.toString());
            }
        }
        return s;
    }

    private static String hex(byte[] bts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bts.length; i++) {
            // OR-ing 0x100 keeps two digits per byte: 0x05 gives 105, then 05.
            sb.append(Integer.toHexString(bts[i] & 0xFF | 0x100).substring(1, 3));
        }
        return sb.toString();
    }
}
