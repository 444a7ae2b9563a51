/*
 * Not a class of the Baidu SDK: the search and location stand-ins' way to the place service that
 * takes the place of Baidu's place database here (the backend stand-in keeps the places its
 * operator registers). The setting baidu.search.url (a system property) points at the service;
 * unset, there is none and every search answers not-found. A request is an HTTP GET on a
 * background thread; the data of a {status, msg, data} answer with status "10000" is handed to
 * the callback on the main looper, null when the service is unset, unreachable or found nothing.
 */
package com.baidu.mapapi.search.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class PlaceService {

    public interface Callback {
        void onAnswer(Object data);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceService() {
    }

    public static boolean configured() {
        return !TextUtils.isEmpty(System.getProperty("baidu.search.url"));
    }

    /** GETs path with the query parameters given as name, value pairs (null values left out). */
    public static void get(String path, Callback callback, String... params) {
        if (!configured()) {
            MAIN.post(() -> callback.onAnswer(null));
            return;
        }
        Uri.Builder uri = Uri.parse(System.getProperty("baidu.search.url").replaceAll("/+$", "") + path).buildUpon();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                uri.appendQueryParameter(params[i], params[i + 1]);
            }
        }
        String url = uri.build().toString();
        new Thread(() -> {
            Object data = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    JSONObject answer = new JSONObject(out.toString("UTF-8"));
                    if ("10000".equals(answer.optString("status"))) {
                        data = answer.opt("data");
                    }
                } finally {
                    c.disconnect();
                }
            } catch (Exception e) {
                // unreachable or unreadable: nothing found
            }
            Object found = data == JSONObject.NULL ? null : data;
            MAIN.post(() -> callback.onAnswer(found));
        }, "place-service").start();
    }

    private static LatLng location(JSONObject place) {
        return new LatLng(place.optDouble("lat"), place.optDouble("lng"));
    }

    /** The places of a detail answer, in the order the service gave them. */
    public static List<PoiDetailInfo> details(Object data) {
        List<PoiDetailInfo> infos = new ArrayList<>();
        if (data instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) data).length(); i++) {
                JSONObject place = ((JSONArray) data).optJSONObject(i);
                infos.add(new PoiDetailInfo(place.optString("name"), place.optString("address"), place.optString("city"), location(place)));
            }
        }
        return infos;
    }
}
