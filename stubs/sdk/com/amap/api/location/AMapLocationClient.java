// Stands in for the AMap location SDK, which no registry serves: instead of AMap's own positioning it
// hands on the position Android's LocationManager already has (GPS first in high-accuracy and
// device-sensor modes, else network), once per startLocation(), on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final AMapLocation fix = locate();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }

    // Ends the client: a fix that startLocation() has not yet handed on is no longer delivered.
    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? new String[]{LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        try {
            for (String provider : providers) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    AMapLocation fix = new AMapLocation(last);
                    fix.setLocationType(LocationManager.GPS_PROVIDER.equals(provider)
                            ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_CELL);
                    return fix;
                }
            }
            return error(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no position known");
        } catch (SecurityException e) {
            return error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(code);
        fix.setErrorInfo(info);
        return fix;
    }
}
