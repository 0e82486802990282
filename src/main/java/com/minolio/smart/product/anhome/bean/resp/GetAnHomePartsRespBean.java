/*
 * Reply with device identifiers, a result string, and the parts page under sa_parts, the key that
 * AnHomeUtil's name decoding looks for.
 */
package com.minolio.smart.product.anhome.bean.resp;

public class GetAnHomePartsRespBean {
    public String userid;
    public String modelid;
    public String deviceid;
    public String phoneid;
    public String result;
    public GetIscPartsResult sa_parts;
}
