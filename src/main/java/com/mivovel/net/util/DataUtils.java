/*
 * Converts a coordinate pair between coordinate systems and turns a point into a street address,
 * using blocking HTTP calls to a remote map web API through the shared HttpUtils client and
 * parsing the JSON replies. Each array overload reads index 0 as longitude and index 1 as
 * latitude, then forwards to the scalar form. getGpsAddressSync with from and to first converts
 * the point and then geocodes the converted result. The instance is a lazily built singleton, and
 * any request or parsing failure is thrown to the caller.
 */
package com.mivovel.net.util;

import com.mivovel.io.StringUtils;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;

import org.json.JSONObject;

public final class DataUtils {
    public final static int LOC_GPS = 0;
    public final static int LOC_GOOGLE = 2;
    public final static int LOC_BAIDU = 4;

    private static volatile DataUtils UTIL;
    private final static Object LOCK = new Object();

    /**
     * Double-checked locking: the volatile field lets other threads see the finished instance once
     * the second null check under LOCK has passed.
     */
    public static DataUtils get() {
        if (UTIL == null) {
            synchronized (LOCK) {
                if (UTIL == null)
                    UTIL = new DataUtils();
            }
        }
        return UTIL;
    }

    private DataUtils() {
    }

    public double[] gpsConvertSync(int from, int to, double[] points) throws Throwable {
        return gpsConvertSync(from, to, points[0], points[1]);
    }

    public double[] gpsConvertSync(int from, int to, double lng, double lat) throws Throwable {

        HttpParams params = new HttpParams("http://api.map.baidu.com/ag/coord/convert");
        params.addParameter("from", String.valueOf(from));
        params.addParameter("to", String.valueOf(to));
        params.addParameter("x", String.valueOf(lng));
        params.addParameter("y", String.valueOf(lat));

        String response = HttpUtils.get().requestSync(params, String.class);
        JSONObject jObject = new JSONObject(response);
        // The service returns x and y Base64-encoded, so each value is trimmed, decoded, then
        // parsed; a missing key or non-numeric text throws.
        return new double[]{
                Double.parseDouble(StringUtils.decodeBase64(jObject.getString("x").trim())),
                Double.parseDouble(StringUtils.decodeBase64(jObject.getString("y").trim()))
        };
    }

    public String getGpsAddressSync(int from, int to, double[] points) throws Throwable {
        return getGpsAddressSync(from, to, points[0], points[1]);
    }

    public String getGpsAddressSync(int from, int to, double lng, double lat) throws Throwable {
        return getGpsAddressSync(gpsConvertSync(from, to, lng, lat));
    }

    public String getGpsAddressSync(double[] points) throws Throwable {
        return getGpsAddressSync(points[0], points[1]);
    }

    public String getGpsAddressSync(double lng, double lat) throws Throwable {
        HttpParams params = new HttpParams("http://api.map.baidu.com/geocoder/v2/?callback=renderReverse&output=json&pois=1&ak=YOUR_BAIDU_AK");
        // The service takes latitude first, so the pair is written as lat,lng, the reverse of the
        // argument order.
        params.addParameter("location", lat + "," + lng);
        String response = HttpUtils.get().requestSync(params, String.class);
        // The reply is wrapped in the renderReverse callback, so only the text between the first
        // '(' and the last ')' is kept and parsed as JSON.
        response = response.substring(response.indexOf("(")+1, response.lastIndexOf(")"));
        return new JSONObject(response).getJSONObject("result").getString("formatted_address");
    }
}
