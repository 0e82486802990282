/*
 * Finds the device's coordinates and retries once a minute until a city and country are cached in
 * preferences. Each start posts mRunnable to the handler. The runnable first checks the cached
 * location_city and location_country values and stops the service when both are present; otherwise
 * it calls startGetLocation and sends message 101 so the handler runs it again 60 seconds later.
 * startGetLocation uses a held platform fix when there is one, else a one-shot AMap request, and
 * both paths end in GetAddressByGoogle, which writes the chosen latitude and longitude to
 * preferences.
 */
package com.minolio.smart.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.minolio.base.utils.SpUtil;
import com.minolio.smart.App;
import com.minolio.smart.bean.resp.GooglemapdataRespBeanNew;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DeviceLocationService extends Service {
    public static final String TAG = DeviceLocationService.class.getSimpleName();
    private LocationManager locationManager;
    private String locationProvider;
    /**
     * Last platform fix, set by the delayed read in startGetLocation or by locationListener;
     * GetAddressByGoogle prefers it over the AMap coordinates.
     */
    private Location location;
    /**
     * First reverse-geocoded match from getAddress; processDataByGoogleMap falls back to its
     * country and locality when the response status is not OK.
     */
    private Address address;
    /**
     * Coordinates last written to preferences; both stay 0.0 until some source supplies a value.
     */
    private double latitude_end;
    private double longitude_end;
    private String country;
    private String city;
    private SpUtil spUtils;
    /**
     * Cleared by checkLocation once a city and country are cached, so mRunnable then sends message
     * 102 instead of rescheduling itself.
     */
    private boolean isContiue = true;
    /**
     * Latest successful AMap coordinates, used by GetAddressByGoogle only when location is null.
     */
    private double latitude_gaode;
    private double longitude_gaode;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private String token;

    @Override
    public void onCreate() {
        super.onCreate();
        // Its location_city and location_country keys decide whether the retry loop keeps running.
        spUtils = new SpUtil(this, "sp_file");
        token = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
    }

    @Override
    public void onDestroy() {
        // Releases the AMap client created by GetAddressByGaoDe, if one exists.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Drives the retry loop: 101 reposts mRunnable after 1000 * 60 ms (one minute), and 102 drops
     * any pending run and stops the service. It is built without an explicit Looper, so it binds
     * to the thread that constructs the service.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 101:
                    handler.postDelayed(mRunnable, 1000 * 60);
                    break;
                case 102:
                    handler.removeCallbacks(mRunnable);
                    handler.removeCallbacksAndMessages(mRunnable);
                    stopSelf();
                    break;
            }
        }
    };
    /**
     * One retry cycle: it ends the loop if the cache is complete, else requests a location and
     * schedules the next cycle. When checkLocation has already stopped the service and cleared the
     * handler, the 102 path repeats that cleanup.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //请求位置
            checkLocation();
            if (isContiue) {
                startGetLocation();
                handler.sendEmptyMessage(101);
            } else {
                handler.sendEmptyMessage(102);
            }

        }
    };

    /**
     * Reads the cached city and country, where the empty default for a missing key means not yet
     * resolved. The loop ends only when both are non-empty, and then every pending callback and
     * message is removed.
     */
    private void checkLocation() {
        city = spUtils.getString("location_city", "");
        country = spUtils.getString("location_country", "");
        Logger.i(TAG, "city = " + city + ",country = " + country );
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
            isContiue = false;
            stopSelf();
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A second call while the service is running delivers onStartCommand again, which posts
     * another mRunnable.
     */
    public static void startLocationService(Context context) {
        Intent intent = new Intent(context, DeviceLocationService.class);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs the first cycle as soon as the handler's queue reaches it.
        handler.post(mRunnable);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startGetLocation() {
        // Prefers the network provider over GPS among the enabled providers. If neither is
        // enabled, locationProvider keeps its previous value, which is null on the first cycle,
        // and the delayed read below returns early.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        }
        // Asks AppUtil to switch GPS on when it reports GPS as not open; the result is not
        // awaited.
        if(!AppUtil.isOpen()){
           AppUtil.openGPS(true);
        }

        // Reads the last known fix two seconds later, and only with fine or coarse location
        // permission and a chosen provider. The null check below runs before this read, so it sees
        // the location stored by an earlier cycle; on the first cycle that is null, which sends
        // the first cycle to AMap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityCompat.checkSelfPermission(App.sInstance.getApplicationContext(), Manifest.permission
                        .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                        .checkSelfPermission(App.sInstance, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (locationProvider == null) {
                    return;
                }
                // Can still be null when the provider holds no cached fix, which keeps the next
                // cycle on the AMap path.
                location =locationManager.getLastKnownLocation(locationProvider);
            }
        },2 * 1000);


        // 获取位置信息
        if (location != null) {
            final String displayInfo = "维度：" + location.getLatitude()
                    + "\n经度：" + location.getLongitude();
            Logger.i(TAG, "........" + displayInfo);
            // Reverse-geocodes the held fix, then persists its coordinates.
            getAddress();
        } else {
            //location为null使用高德地图定位
            GetAddressByGaoDe();
        }


    }

    /**
     * Reverse-geocodes location with English place names and keeps the first match in address. It
     * then continues to GetAddressByGoogle whether the lookup returned a match, returned nothing,
     * or threw an IOException. It needs a non-null location, which its caller checks.
     */
    private void getAddress() {
        // 停止监听位置变化
        if (locationListener != null) {
            // Stops platform updates to locationListener before the held fix is used.
            locationManager.removeUpdates(locationListener);
        }
        Geocoder gc = new Geocoder(this, Locale.ENGLISH);
        boolean geoPresent = Geocoder.isPresent();
        Locale locale = Locale.getDefault();

        Logger.i(TAG, "....语言....." + locale);
        Logger.i(TAG, "....." + geoPresent);
        StringBuilder sb = new StringBuilder();
        try {
            // Asks for at most one result; a null or empty list goes to the else branch.
            List<Address> addresses = gc.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);

                sb.append(address.getCountryName()).append("_").append(
                        address.getLocality()).append("_");
                Logger.i(TAG, "..国家..." + address.getCountryName());
                Logger.i(TAG, "..城市..." + address.getLocality());

                GetAddressByGoogle();

            } else {
                GetAddressByGoogle();
            }
        } catch (IOException e) {
            GetAddressByGoogle();
        }
    }

    /**
     * Copies each non-null fix into the service's location field so later cycles use it; the
     * provider status callbacks do nothing.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            Logger.i(TAG, "......locationListener......." +location);
            if (location != null) {
                DeviceLocationService.this.location = location;
                Logger.i(TAG, "....locationListener....维度：" + DeviceLocationService.this.location.getLatitude()
                        + "经度：" + DeviceLocationService.this.location.getLongitude());

            }

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    // 高德定位
    private void GetAddressByGaoDe() {
        // Destroys the client from a previous cycle before creating a new one, so each cycle holds
        // at most one AMap client.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        // 设置定位模式为高精度模式
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot request: mLocationListener is called once for it, with address data, a 20000 ms
        // network timeout, mock locations accepted and no cached result reused.
        mLocationOption.setOnceLocation(true);
        // 返回地址信息
        mLocationOption.setNeedAddress(true);
        // 允许模拟位置
        mLocationOption.setMockEnable(true);
        // 设置定位请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
        Logger.i(TAG, "...开始定位......");

    }

    // 监听
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Logger.i(TAG, ".高德.定位结果....");
            // A null result is ignored. Error code 0 means success; any other code is only logged,
            // which leaves latitude_gaode and longitude_gaode at their old values until a later
            // cycle retries.
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    latitude_gaode = aMapLocation.getLatitude();// 获取纬度
                    longitude_gaode = aMapLocation.getLongitude();// 获取经度
                    Logger.i(TAG, ".....经纬度....." + latitude_gaode
                            + ".........." + longitude_gaode);
                    Logger.i(TAG, ".....定位结果来源，如网络定位结果....." + aMapLocation.getLocationType());

                    // Persists these coordinates; GetAddressByGoogle uses them only when no
                    // platform fix is held.
                    GetAddressByGoogle();
                } else {
                    Logger.i(TAG, "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }


    };

    /**
     * Chooses the platform fix when present, else the last AMap result, and writes each number as
     * a string to location_lat and location_long. With neither source available yet it writes
     * "0.0" for both, because the AMap fields default to zero.
     */
    private void GetAddressByGoogle() {
        if (location != null) {
            latitude_end = location.getLatitude();
            longitude_end =  location.getLongitude();
        } else {
           latitude_end = latitude_gaode;
            longitude_end = longitude_gaode;
        }
        spUtils.putString("location_lat", String.valueOf(latitude_end));
        spUtils.putString("location_long", String.valueOf(longitude_end));
    }

    /**
     * Parses a geocoding JSON body with Gson, ignoring a null or empty body. On status "OK" it
     * scans the first result's address components. A component typed both locality and political
     * sets city, and one typed both country and political sets country; each prefers the long name
     * over the short name. Both are saved to the keys that checkLocation reads, so the next cycle
     * ends the service once both are stored.
     */
    private void processDataByGoogleMap(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        GooglemapdataRespBeanNew grbn = new Gson().fromJson(body, GooglemapdataRespBeanNew.class);
        Logger.i(TAG, ".....states......" + grbn.getStatus());
        Logger.i(TAG, ".....location......" + body);
        if (grbn.getStatus().equals("OK")) {
            List<GooglemapdataRespBeanNew.ResultsBean> results = grbn.getResults();
            if (results != null && results.size() > 0) {
                List<GooglemapdataRespBeanNew.ResultsBean.AddressComponentsBean> address_components = results.get(0).getAddress_components();
                // Every component is scanned, so when several match, the last one wins.
                for (int i = 0; i < address_components.size(); i++) {
                    GooglemapdataRespBeanNew.ResultsBean.AddressComponentsBean addressComponentsBean = address_components.get(i);
                    List<String> types = addressComponentsBean.getTypes();
                    if (types.contains("locality") && types.contains("political")) {
                        if (!TextUtils.isEmpty(addressComponentsBean.getLong_name())) {
                            city = addressComponentsBean.getLong_name();
                        } else {
                            city = addressComponentsBean.getShort_name();
                        }
                        spUtils.putString("location_city", city);
                    }
                    if (types.contains("country") && types.contains("political")) {
                        if (!TextUtils.isEmpty(addressComponentsBean.getLong_name())) {
                            country = addressComponentsBean.getLong_name();
                        } else {
                            country = addressComponentsBean.getShort_name();
                        }
                        spUtils.putString("location_country", country);
                    }
                }
            }
            Logger.i(TAG, "..通过google获取到的..." + "country=" + country + "."
                    + "......city=" + city);
        } else {
            //google获取不到的情况，使用手机的返回结果
            if (address != null && !TextUtils.isEmpty(address.getCountryName()) && !TextUtils.isEmpty(address.getLocality())) {
                // Falls back to the Geocoder match only when it has both a country name and a
                // locality. These values stay in fields and are not written to preferences, so
                // checkLocation still treats them as missing.
                country = address.getCountryName();
                city = address.getLocality();
                Logger.i(TAG, "...手机自带定位结果......." + "country"
                        + country + ".........city=" + city);
            }
        }

    }

}
