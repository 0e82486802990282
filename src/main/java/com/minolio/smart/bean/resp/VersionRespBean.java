package com.minolio.smart.bean.resp;

/**
 * data of GET api/Smart/PackageVersion. versionCode is an integer in text form.
 */
public class VersionRespBean {
    private String versionCode;
    private String versionName;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
