/*
 * Finds the device's last known position and sends it for a reverse address lookup. getAddress
 * calls getMyLocation, which reads the location service from App.context, picks a provider, checks
 * permission and returns a cached fix. getAddress then saves the coordinates through
 * SharedPreferencesUtil and starts an HttpUtil request, whose callback replaces the static address
 * field.
 */
package com.weldanor.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.weldanor.app.base.App;
import com.weldanor.app.bean.AddressBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;

import java.util.List;

public class MyLocationUtil {
    /**
     * Provider picked by getMyLocation; being static, it keeps its value between calls.
     */
    private static String provider;

    /**
     * Reverse-lookup result: set to an empty DataBean when a request starts, then replaced when
     * the HttpUtil callback delivers its result.
     */
    private static AddressBean.DataBean address;

    public static Location getMyLocation() {
        LocationManager locationManager = (LocationManager) App.context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // getProviders(true) lists only enabled providers, so GPS is preferred over network only
        // while GPS is switched on.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            provider = LocationManager.NETWORK_PROVIDER;
        }
        Location location = null;
        if (provider != null) {
            // Either fine or coarse permission is enough; with neither granted the method returns
            // null without reading any fix.
            if (ActivityCompat.checkSelfPermission(App.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(App.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            location = locationManager.getLastKnownLocation(provider);
            // If the chosen provider has no cached fix, every enabled provider is polled and the
            // smallest accuracy radius wins, e.g. a 12 m fix beats a 40 m one.
            if (location == null) {
                for (String aProvider : providers) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(aProvider);
                    if (lastKnownLocation == null) {
                        continue;
                    }
                    if (location == null || lastKnownLocation.getAccuracy() < location.getAccuracy()) {
                        location = lastKnownLocation;
                    }
                }
            }
            return location;
        }
        return null;
    }

    public static List<Address> getAddress() {
        Location location = getMyLocation();
        if (location == null) {
            return null;
        }
        Log.v("lat", String.valueOf(location.getLatitude()));
        Log.v("lat", String.valueOf(location.getLongitude()));
        // Coordinates are stored as decimal strings under LOCATION_LAT and LOCATION_LNG before the
        // lookup starts.
        SharedPreferencesUtil.setString(SharedPreferencesUtil.LOCATION_LAT, String.valueOf(location.getLatitude()));
        SharedPreferencesUtil.setString(SharedPreferencesUtil.LOCATION_LNG, String.valueOf(location.getLongitude()));
        HttpUtil httpUtil = new HttpUtil(App.context);
        address = new AddressBean.DataBean();
        // The lookup answers through a callback, so address is filled in only after this method
        // has returned.
        httpUtil.getAddress(location.getLatitude(), location.getLongitude(), new SuccessBack<AddressBean.DataBean>() {
            @Override
            public void success(AddressBean.DataBean result) {
                address = result;
                Log.v("address", address.getName());
            }
        });
        return null;
    }

}
