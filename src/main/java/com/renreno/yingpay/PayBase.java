/*
 * Builds and signs request parameters. makeQueryString sorts the keys and URL-encodes the values
 * into key=value pairs joined by "&". makeSign appends the app secret as a final "key" pair and
 * returns the lowercase hex MD5 of that text. Callers sign the query string first and then append
 * the sign themselves.
 */
package com.renreno.yingpay;

import com.renreno.yingsdk.util.LogUtil;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;

public class PayBase {

    protected String LOG_TAG = "TAG";

    private final static String QUEUE_STR_SPLIT = "&";
    private final static String QUEUE_STR_NAME_VALUE_SPLIT = "=";
    private final static String KEY = "key";

    /**
     * Base_URL is static and not final, while the two URLs below are computed when each PayBase is
     * constructed, so a later change only affects objects created afterwards.
     */
    public static String Base_URL = "https://pay.example/";

    protected String m_yingSvrUrl = Base_URL + "requestPay/";
    protected String H5_Pay_URL = Base_URL + "h5pay/";


    /**
     * 用于生成签名的是 key=value&key=value的格式
     * 格式为&分割的参数键值对，将参数按参数名字典序升序排序
     */
    public String makeQueryString(HashMap<String, String> parameters) {
        // 对key进行排序
        Object[] key_arr = parameters.keySet().toArray();
        // Keys sort in String natural order, so uppercase comes before lowercase; for example
        // {"b":"x y","a":"1"} becomes "a=1&b=x+y", with the space encoded as "+" and keys left
        // unencoded.
        Arrays.sort(key_arr);
        String res = "";
        try {
            for (Object key : key_arr) {
                Object value = parameters.get(key);
                if (res != "") {
                    res += QUEUE_STR_SPLIT;
                }
                // A null value makes encode throw; the catch then returns only the pairs built so
                // far.
                res += key + QUEUE_STR_NAME_VALUE_SPLIT + URLEncoder.encode((String) value, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 签名算法：参数串加上&key=appSecret后取MD5
     */
    public String makeSign(String source,String appSecret) {
        // For example "a=1" with secret s is hashed as "a=1&key=s".
        source += QUEUE_STR_SPLIT + KEY + QUEUE_STR_NAME_VALUE_SPLIT
                + appSecret;
        return md5(source,"MD5");
    }

    private String md5(String content, String algorithName) {
        String result = null;

        // Blank content returns null, which makeSign never triggers because it always appends
        // "&key=".
        if (content == null || content.trim().length() == 0) {
            return result;
        }

        if (algorithName == null || algorithName.trim().length() == 0) {
            algorithName = "MD5";
        }

        try {
            MessageDigest m = MessageDigest.getInstance(algorithName);
            m.reset();
            m.update(content.getBytes(Charset.forName("UTF-8")));
            byte[] bts = m.digest();
            result = hex(bts);
        } catch (Exception e) {
            LogUtil.e("encrypt error.", e.toString());
        }
        return result;
    }

    private String hex(byte[] bts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bts.length; i++) {
            // ORing with 0x100 forces a third hex digit, so substring(1,3) gives two zero-padded
            // digits, for example 0x0A becomes "10a" and then "0a"; an MD5 digest yields 32
            // characters.
            sb.append(Integer.toHexString(0xFF & bts[i] | 0x100).substring(1,3));
        }
        return sb.toString();
    }
}
