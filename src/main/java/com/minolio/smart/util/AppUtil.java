/*
 * Static helpers for the app: rendering a QR code into a bitmap with ZXing, sorting device model
 * strings into categories and home icons, reading the UI language, a first-bind flag kept in the
 * "sp_file" preferences, and checking or changing Wi-Fi and location state. The language and
 * location methods reach the system through App.sInstance, so they need the application object to
 * exist. isSameBigType and getBigType test the same model substrings, so a model added to one
 * category must be added to both for them to agree.
 */
package com.minolio.smart.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minolio.base.utils.SpUtil;
import com.minolio.smart.App;
import com.minolio.smart.R;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class AppUtil {

    /**
     * Returns null for a null or empty url or when encoding throws WriterException; otherwise it
     * returns a QR_WIDTH by QR_HEIGHT bitmap where each set matrix cell is black and every other
     * pixel white. For 200 by 200 the pixel buffer holds 40000 ints.
     */
    public static Bitmap createQRImage(String url, int QR_WIDTH, int QR_HEIGHT) {
        Bitmap bitmap = null;
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint makes the writer encode the text as UTF-8 bytes, so non-ASCII
            // characters in url survive in the code.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            // Row-major buffer: pixel (x, y) sits at y * QR_WIDTH + x, so with width 200 the pixel
            // (5, 2) is index 405; setPixels below reads it with the same stride.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // The top byte is alpha, so 0xff000000 is opaque black and 0xffffffff
                        // opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            // Only WriterException is caught, leaving bitmap null; other exceptions reach the
            // caller.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Tells whether a model string belongs to the named category, with the category compared
     * ignoring case; an unknown category gives false. Apart from "anhome", which needs a
     * case-sensitive leading "T", each test is a substring match on the upper-cased model, so
     * "sh-18a-eu" counts as a switch because it contains "SH-18". Neither argument may be null.
     */
    public static boolean isSameBigType(String devType, String bigType) {
        if (bigType.equalsIgnoreCase("anhome")) {
            return devType.startsWith("T");
        } else if (bigType.equalsIgnoreCase("humidifier")) {
            return devType.toUpperCase().contains("SJ-11") || devType.toUpperCase().contains("SJA-07") || devType.toUpperCase().contains("SJA-07-01") || devType.toUpperCase().contains("SJA-07-01S");
        } else if (bigType.equalsIgnoreCase("switch")) {
            return devType.toUpperCase().contains("SH-02") || devType.toUpperCase().contains("SH-03") || devType.toUpperCase().contains("SH-08") || devType.toUpperCase().contains("SH-09") || devType.toUpperCase().contains("SH-18-1") || devType.toUpperCase().contains("SH-18") || devType.toUpperCase().contains("SH-18A") || devType.toUpperCase().contains("SH-18-3") || devType.toUpperCase().contains("SH-18-4") || devType.toUpperCase().contains("SH-20") || devType.toUpperCase().contains("SH-30");
        } else if (bigType.equalsIgnoreCase("light")) {
            return devType.toUpperCase().contains("SH-01") || devType.toUpperCase().contains("HG-01") || devType.toUpperCase().contains("HG-02") || devType.toUpperCase().contains("HG-03") || devType.toUpperCase().contains("SH-05") || devType.toUpperCase().contains("SH-10");
        } else if (bigType.equalsIgnoreCase("valve")) {
            return devType.toUpperCase().contains("SH-07");
        } else if (bigType.equalsIgnoreCase("doorbell")) {
            return devType.toUpperCase().contains("AG-L1") || devType.toUpperCase().contains("AG-L2") || devType.toUpperCase().contains("AG-L3") || devType.toUpperCase().contains("AG-L4") || devType.toUpperCase().contains("AG-L5") || devType.toUpperCase().contains("AG-L6") || devType.toUpperCase().contains("HC-L-01");
        }
        return false;
    }

    /**
     * Returns the first category whose test matches, checked in the order below, or "" if none
     * does. A model starting with "T" is "anhome" before any substring test, and because switches
     * are tested before lights, a string containing both "SH-02" and "SH-01" comes out as
     * "switch". "SH-07S" is a valve since it contains "SH-07".
     */
    public static String getBigType(String devType) {
        String typeName = "";
        // This prefix test runs on the original case, so a lowercase "t20-01" skips it and,
        // matching nothing else, yields "".
        if (devType.startsWith("T")) {
            typeName = "anhome";
        } else if (devType.toUpperCase().contains("SJ-11") || devType.toUpperCase().contains("SJA-07") || devType.toUpperCase().contains("SJA-07-01") || devType.toUpperCase().contains("SJA-07-01S")) {
            typeName = "humidifier";
        } else if (devType.toUpperCase().contains("SH-02") || devType.toUpperCase().contains("SH-03") || devType.toUpperCase().contains("SH-08") || devType.toUpperCase().contains("SH-09") || devType.toUpperCase().contains("SH-18-1") || devType.toUpperCase().contains("SH-18") || devType.toUpperCase().contains("SH-18A") || devType.toUpperCase().contains("SH-18-3") || devType.toUpperCase().contains("SH-18-4") || devType.toUpperCase().contains("SH-20") || devType.toUpperCase().contains("SH-30")) {
            typeName = "switch";
        } else if (devType.toUpperCase().contains("SH-01") || devType.toUpperCase().contains("HG-01") || devType.toUpperCase().contains("HG-02") || devType.toUpperCase().contains("HG-03") || devType.toUpperCase().contains("SH-05") || devType.toUpperCase().contains("SH-10")) {
            typeName = "light";
        } else if (devType.toUpperCase().contains("SH-07")) {
           typeName = "valve";
        } else if (devType.toUpperCase().contains("AG-L1") || devType.toUpperCase().contains("AG-L2") || devType.toUpperCase().contains("AG-L3") || devType.toUpperCase().contains("AG-L4") || devType.toUpperCase().contains("AG-L5") || devType.toUpperCase().contains("AG-L6") || devType.toUpperCase().contains("HC-L-01")) {
          typeName = "doorbell";
        }
        return typeName;

    }

    /**
     * Only ConnectionResult.SUCCESS counts; any other status, such as Play services missing or
     * needing an update, gives false.
     */
    public static boolean isSupportGoogleService(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * Checks the language code from getLocalLanguage, so "zh" gives true and "en" false; the
     * region is not part of that code.
     */
    public static boolean isZh() {
        if (getLocalLanguage().endsWith("zh")) {
            return true;
        }
        return false;
    }

    /**
     * Reads the locale of the application's current configuration and returns only its language
     * code, for example "zh" or "en".
     */
    public static String getLocalLanguage() {
        Resources resources = App.sInstance.getResources();
        Configuration configuration = resources.getConfiguration();
        String localLanguage = configuration.locale.getLanguage(); //zh en
        return localLanguage;
    }

    /**
     * Defaults to true, so a fresh install reports a first bind until setIsFirstBind stores false
     * under the same key.
     */
    public static boolean getIsFirstBind(Context context) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        return spUtil.getBoolean("is_first_bind", true);
    }

    public static void setIsFirstBind(Context context, boolean value) {
        SpUtil spUtil = new SpUtil(context, "sp_file");
        spUtil.putBoolean("is_first_bind", value);
    }

    /**
     * Turns a value in hundredths into a number with two decimals: 1234 becomes 12.34 and -5
     * becomes -0.05. The division runs in float, and DecimalFormat then rounds to two places using
     * the default locale's decimal separator.
     */
    public static double intToDouble(int input) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        float flo = (float) input / 100;
        String p = decimalFormat.format(flo);
        // In locales whose decimal separator is a comma, 12.34 is formatted as "12,34", which
        // Double.parseDouble rejects, so the comma is swapped back to a point first; the "0.00"
        // pattern has no grouping, so no other commas appear.
        if (p.contains(",")) {
            p = p.replaceAll(",", ".");
        }
        double temp = Double.parseDouble(p);
        return temp;
    }

    /**
     * True only when an active network exists and its type is Wi-Fi; with no active network it
     * gives false.
     */
    public static boolean isWiFi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }




    /**
     * Maps the UI language to a number: zh 1, de 2, it 3, es 4, fr 5, anything else 0, tested in
     * that order by substring on the lowercased code, so "fr" gives 5 and "en" gives 0.
     */
    public static int getNoticeLanguType() {

        return AppUtil.getLocalLanguage().toLowerCase().contains("zh") ? 1 : AppUtil.getLocalLanguage().toLowerCase().contains("de") ? 2 : AppUtil.getLocalLanguage().toLowerCase().contains("it") ? 3 : AppUtil.getLocalLanguage().toLowerCase().contains("es") ? 4 : AppUtil.getLocalLanguage().toLowerCase().contains("fr") ? 5 : 0;
    }

    /**
     * 设置图标
     *
     * @param imageView
     * @param strPneType
     * @param idPrefix
     */
    public static void initIcon(ImageView imageView, final String strPneType, String idPrefix) {
        // A null or empty prefix becomes "0", which the humidifier branch below parses as 0 and
        // which picks no icon in the SH-02 and SH-20 branches.
        if (TextUtils.isEmpty(idPrefix)) {
            idPrefix = "0";
        }
        // Each branch compares the whole model string, ignoring case except for the three SH-18
        // variants further down; a model matching no branch leaves the view's current image
        // untouched.
        if (strPneType.equalsIgnoreCase("SH-01")) {
            imageView.setImageResource(R.drawable.icon_device_sh01);
        } else if (strPneType.equalsIgnoreCase("SH-02")) {
            if (idPrefix != null) {
                // Only prefixes "1", "2" and "3" pick a regional icon; any other prefix sets
                // nothing here.
                if (idPrefix.equals("1")) {
                    imageView.setImageResource(R.drawable.home_sh02_uk);
                } else if (idPrefix.equals("2")) {
                    imageView.setImageResource(R.drawable.home_sh02_eu);
                } else if (idPrefix.equals("3")) {
                    imageView.setImageResource(R.drawable.home_sh02_us);
                }
            }
        } else if (strPneType.equalsIgnoreCase("SH-02MINI")) {
            imageView.setImageResource(R.drawable.home_sh02_us_mini);

        } else if (strPneType.equalsIgnoreCase("SH-02C")) {
            imageView.setImageResource(R.drawable.home_sh02c);
        } else if (strPneType.equalsIgnoreCase("SH-02PRO")) {
            imageView.setImageResource(R.drawable.home_sh02pro);
        } else if (strPneType.equalsIgnoreCase("SH-03") || strPneType.equalsIgnoreCase("SH-03-01")) {
            imageView.setImageResource(R.drawable.home_sh03);
        } else if (strPneType.equalsIgnoreCase("SH-05")) {
            imageView.setImageResource(R.drawable.home_sh05);
        } else if (strPneType.equalsIgnoreCase("SH-08")) {
            imageView.setImageResource(R.drawable.home_sh08);
        } else if (strPneType.equalsIgnoreCase("SH-09") || strPneType.equalsIgnoreCase("SH-09-01")) {
            imageView.setImageResource(R.drawable.home_sh09);
        } else if (strPneType.equalsIgnoreCase("SH-10")) {
            imageView.setImageResource(R.drawable.home_sh10);
        }else if (strPneType.equalsIgnoreCase("SH-07S")) {
          imageView.setImageResource(R.drawable.home_sh07s);
        }else if (strPneType.equalsIgnoreCase("SH-18")) {
            imageView.setImageResource(R.drawable.home_sh18);
        } else if (strPneType.equalsIgnoreCase("SH-18A")) {
            imageView.setImageResource(R.drawable.icon_device_sh18_2);
        } else if (strPneType.equalsIgnoreCase("SH-20")) {
            if (idPrefix != null) {
                if (idPrefix.equals("1")) {
                    imageView.setImageResource(R.drawable.home_sh20_uk);
                } else if (idPrefix.equals("2")) {
                    imageView.setImageResource(R.drawable.home_sh21_eu);
                } else if (idPrefix.equals("3")) {
                    imageView.setImageResource(R.drawable.home_sh19_us);
                }
            }
        } else if (strPneType.equalsIgnoreCase("SH-30")) {
            imageView.setImageResource(R.drawable.home_sh30);
        } else if (strPneType.equalsIgnoreCase("HG-01")) {
            imageView.setImageResource(R.drawable.home_hg_01);
        } else if (strPneType.equalsIgnoreCase("HG-02")) {
            imageView.setImageResource(R.drawable.home_hg_02);
        } else if (strPneType.equalsIgnoreCase("HG-03")) {
            imageView.setImageResource(R.drawable.home_hg_03);
        } else if (strPneType.equals("SH-18-3")) {
            imageView.setImageResource(R.drawable.home_sh18_3);
        } else if (strPneType.equals("SH-18-4")) {
            imageView.setImageResource(R.drawable.home_sh18_4);
        } else if (strPneType.equals("SH-18-1")) {
            imageView.setImageResource(R.drawable.home_sh18_1);
        } else if (strPneType.equalsIgnoreCase("AG-L1")) {
            imageView.setImageResource(R.drawable.home_ag_l1);
        } else if (strPneType.equalsIgnoreCase("AG-L2")) {
            imageView.setImageResource(R.drawable.home_ag_l2);
        } else if (strPneType.equalsIgnoreCase("AG-L3")) {
            imageView.setImageResource(R.drawable.home_ag_l3);
        } else if (strPneType.equalsIgnoreCase("AG-L4")) {
            imageView.setImageResource(R.drawable.home_ag_l4);
        } else if (strPneType.equalsIgnoreCase("AG-L5")) {
            imageView.setImageResource(R.drawable.home_ag_l5);
        } else if (strPneType.equalsIgnoreCase("AG-L6")) {
            imageView.setImageResource(R.drawable.home_ag_l6);
        } else if (strPneType.equalsIgnoreCase("HC-L-01")) {
            imageView.setImageResource(R.drawable.home_shc_l);
        } else if (strPneType.equalsIgnoreCase("SJA-07-01") || strPneType.equalsIgnoreCase("SJA-07") || strPneType.equalsIgnoreCase("SJA-07-01S")) {
            // The prefix must be a decimal integer; text such as "a" throws NumberFormatException
            // to the caller, and numbers outside 0 to 8 set no icon. An empty prefix was turned
            // into "0" above and shows home_sja11a.
            switch (Integer.parseInt(idPrefix)) {
                case 0:
                    imageView.setImageResource(R.drawable.home_sja11a);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.home_sja11b);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.home_sja11c);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.home_sja12a);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.home_sja12b);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.home_sja12c);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.home_sja13);
                    break;
                case 7:
                    imageView.setImageResource(R.drawable.home_sja15);
                    break;
                case 8:
                    imageView.setImageResource(R.drawable.home_sja16);
                    break;
            }
        } else if (strPneType.equalsIgnoreCase("SJ-11")) {
            imageView.setImageResource(R.drawable.home_sja11b);
        } else if (strPneType.equalsIgnoreCase("SJA-18") || strPneType.equalsIgnoreCase("SJA18")) {
            imageView.setImageResource(R.drawable.home_sja11b);
        } else if (strPneType.equalsIgnoreCase("T0-01") || strPneType.equalsIgnoreCase("T0")) {
            imageView.setImageResource(R.drawable.home_t10);
        } else if (strPneType.equalsIgnoreCase("T60-GW")) {
            imageView.setImageResource(R.drawable.home_t60);
        } else if (strPneType.equalsIgnoreCase("T20-01")) {
            imageView.setImageResource(R.drawable.home_t20);
        } else if (strPneType.equalsIgnoreCase("T80-01")) {
            imageView.setImageResource(R.drawable.home_t80);
        } else if (strPneType.equalsIgnoreCase("T11-01")) {
            imageView.setImageResource(R.drawable.home_t11);
        } else if (strPneType.equalsIgnoreCase("T12-01")) {
            imageView.setImageResource(R.drawable.home_t12);
        } else if (strPneType.equalsIgnoreCase("T17-01")) {
            imageView.setImageResource(R.drawable.home_t17);
        } else if (strPneType.equalsIgnoreCase("T-18-01")) {
            imageView.setImageResource(R.drawable.home_t18);
        } else if (strPneType.equalsIgnoreCase("T30-01")) {
            imageView.setImageResource(R.drawable.home_t30);
        } else if (strPneType.equalsIgnoreCase("T-30-01-0001")) {
            imageView.setImageResource(R.drawable.home_t30);
        } else if (strPneType.equalsIgnoreCase("T50-01")) {
            imageView.setImageResource(R.drawable.home_t50);
        } else if (strPneType.equalsIgnoreCase("T90-01")) {
            imageView.setImageResource(R.drawable.home_t90);
        }
    }

    /**
     * Before API 19 only the GPS provider counts; from API 19 any location mode other than off
     * counts as on, and a missing setting is read as off.
     */
    public static boolean isOpen() {
        if (Build.VERSION.SDK_INT < 19) {
            final LocationManager lm = (LocationManager)App.sInstance.getSystemService(Context.LOCATION_SERVICE);
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //gps开关打开
                return true;
            }
        }else{
            int locationMode = Settings.Secure.getInt(App.sInstance.getContentResolver(), Settings.Secure.LOCATION_MODE,Settings.Secure.LOCATION_MODE_OFF);
            if(locationMode != Settings.Secure.LOCATION_MODE_OFF){
                return true;
            }
        }
        return false;
    }


    /**
     * Writing Settings.Secure needs the WRITE_SECURE_SETTINGS permission; without it the platform
     * throws SecurityException. Before API 19 this switches the GPS provider alone; from API 19 it
     * sets the whole location mode.
     */
    public static void openGPS(boolean on) {
        if (Build.VERSION.SDK_INT < 19) {
            Settings.Secure.setLocationProviderEnabled(App.sInstance.getContentResolver(), LocationManager.GPS_PROVIDER, on);
        }else {

            if(!on){
                Settings.Secure.putInt(App.sInstance.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            }else{
                // Turning on selects battery-saving mode rather than high accuracy; isOpen still
                // reports true for it, since any mode but off counts.
                Settings.Secure.putInt(App.sInstance.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
            }
        }
    }
}
