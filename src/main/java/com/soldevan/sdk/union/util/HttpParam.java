/*
 * Builds JSON object text with sorted keys and every value written as a quoted string, from a map
 * or a JSONObject, and turns a JSONObject back into a HashMap. The three builders work the same
 * way: sort the keys, append quoted key:value pairs each followed by a comma, then cut the last
 * comma and close the brace. Sorting makes equal content always give the same text.
 */
package com.soldevan.sdk.union.util;

import com.soldevan.sdk.union.common.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class HttpParam {
    /**
     * map转Json
     */
    public static String map2JsonString(HashMap<String, Object> map) {
        // TreeSet sorts keys in natural String order, so uppercase keys come before lowercase;
        // e.g. {b=1, a=null} gives {"a":"null","b":"1"}, since String.valueOf turns null into the
        // text null.
        SortedSet<String> keys = new TreeSet<String>(map.keySet());

        String jsonString = "{";
        for (String key : keys) {
            String value = String.valueOf(map.get(key));
            jsonString += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";

        }
        // Drops the trailing comma, if any, so an empty map gives "{}".
        jsonString = jsonString.replaceFirst(",$", "") + "}";

        return jsonString;
    }

    /**
     * Map转Json，url编码
     */
    public static String map2JsonURLEncodeString(HashMap<String, Object> map) {
        SortedSet<String> keys = new TreeSet<String>(map.keySet());

        String jsonString = "{";
        for (String key : keys) {
            String value = String.valueOf(map.get(key));
            try {
                // Only the value is URL-encoded, not the key: "a b&c" becomes "a+b%26c". If
                // encoding throws, that pair is left out of the result.
                jsonString += JSONObject.quote(key) + ":" + JSONObject.quote(URLEncoder.encode(value,"UTF-8")) + ",";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        jsonString = jsonString.replaceFirst(",$", "") + "}";
        Log.d("HttpParam json result: "+jsonString);

        return jsonString;
    }

    /**
     * Json 按键名排序（不区分大小写）
     */
    public static String ksort(JSONObject data) {
        String[] keys = new String[data.length()];
        int n = 0;
        for (Iterator iterator = data.keys(); iterator.hasNext();) {
            String strKey = (String)iterator.next();
            keys[n++] = strKey;
        }
        // Case-insensitive order puts "b" before "C", unlike the TreeSet order in the map
        // builders.
        Arrays.sort(keys,String.CASE_INSENSITIVE_ORDER);

        String jsonString = "{";
        for (String key : keys) {
            // Concatenating with "" turns nested objects and arrays into their JSON text, which is
            // then quoted as a plain string.
            String value = data.opt(key)+"";
            jsonString += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";

        }
        // Same trailing-comma cut as above; an empty object yields "{}".
        jsonString = jsonString.replaceFirst(",$", "") + "}";

        return jsonString;
    }

    /**
     * Json转HashMap
     */
    public static HashMap<String, Object> jsonToMap(JSONObject data) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<?> iterator = data.keys();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Values are stored as opt returns them, so nested JSONObject or JSONArray values stay
            // objects rather than strings.
            Object value = data.opt(key);
            map.put(key, value);
        }
        Log.i("HttpParam json : "+data);
        Log.i("HttpParam map : "+map);

        return map;
    }
}
