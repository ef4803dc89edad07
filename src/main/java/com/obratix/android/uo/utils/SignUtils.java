/*
 * Sorts a copy of the form pairs by name and joins their values with no separator. It then appends
 * the app key from BSGameInfo and adds the lowercase hex MD5 of the text as one more pair.
 */
package com.obratix.android.uo.utils;

import com.obratix.android.uo.BSGameInfo;

import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Signs a form: md5 (hex) of the values in key order followed by the app key, added as "sign".
 */
public class SignUtils {

    public static void addSign(List<BasicNameValuePair> params) {
        // Sorting a copy leaves the caller's order intact; the new "sign" pair goes at the end of
        // the original list.
        List<BasicNameValuePair> sorted = new ArrayList<>(params);
        Collections.sort(sorted, new Comparator<BasicNameValuePair>() {
            @Override
            public int compare(BasicNameValuePair a, BasicNameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder builder = new StringBuilder();
        for (BasicNameValuePair pair : sorted) {
            // Null values add nothing, and names never enter the text. For app_id=3, uid=7 and app
            // key K, the hashed text is "37K".
            if (pair.getValue() != null) {
                builder.append(pair.getValue());
            }
        }
        builder.append(BSGameInfo.getInstance().appkey);
        params.add(new BasicNameValuePair("sign", md5(builder.toString())));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte print as two unsigned digits, so -1
                // becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
