/*
 * Builds the string to be signed from request parameters: it drops ignored keys, sorts the rest by
 * key, and joins them as key=value pairs with '&'.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SignUtil {

    /**
     *
     * @param vars 参数列表
     * @param isDecode 是否需要URLDECDE
     * @param gnoreKeys 不参加签名的key值
     * @return
     */
    public static String sortConstructVars(final ArrayMap<String,String> vars, final boolean isDecode, ArrayList<String> gnoreKeys) {
        String signatureString = "";
        if (vars == null) return signatureString;

        // Copies into a HashMap so entries can be sorted; the ArrayMap already holds at most one
        // value per key.
        HashMap<String,String> maps = new HashMap<>();
        for (int i = 0; i < vars.size(); i++) {
            String key = vars.keyAt(i);
            if (gnoreKeys != null && gnoreKeys.size() > 0 && gnoreKeys.contains(key)) {
                continue;
            }

            maps.put(key, vars.valueAt(i));
        }

        List<Map.Entry<String, String>> list = new LinkedList<>(maps.entrySet());
        // Ordering is by String.compareTo, which is case-sensitive and code-unit based, so "B"
        // sorts before "a".
        Collections.sort(list, new Comparator<Map.Entry<String,String>>() {
            public int compareByKey(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }

            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return compareByKey(lhs, rhs);
            }
        });

        boolean noFirst = true;
        for (Map.Entry<String,String> map: list) {
            if (map==null) continue;
            // Entries with an empty key or empty value are left out entirely, and no stray '&' is
            // added. For example, {b="2", a="x%20y", c=""} with isDecode true gives "a=x y&b=2".
            if (TextUtils.isEmpty(map.getKey()) || map.getKey().length() <= 0) continue;
            if (TextUtils.isEmpty(map.getValue()) || map.getValue().length() <= 0) continue;
            if (noFirst) {
                signatureString += map.getKey()+"=";
                // Decoding happens after the empty check, so a value is kept or dropped by its
                // raw, undecoded form.
                signatureString += (isDecode ? Uri.decode(map.getValue()): map.getValue());
                noFirst = false;
            } else {
                signatureString += '&';
                signatureString += map.getKey();
                signatureString += '=';
                signatureString += (isDecode ? Uri.decode(map.getValue()): map.getValue());
            }
        }

        return signatureString;
    }
}
