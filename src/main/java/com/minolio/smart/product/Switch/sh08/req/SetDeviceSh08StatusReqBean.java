/*
 * Request that switches one plug or all of them, sending command comm400 with a four-hex-digit
 * code that Gson writes under the JSON key switch.
 */
package com.minolio.smart.product.Switch.sh08.req;

import com.google.gson.annotations.SerializedName;

/**
 * 设置开关状态
 */
public class SetDeviceSh08StatusReqBean extends BaseSh08ReqBean {
    public String command = "comm400";
    @SerializedName("switch")
    public String switchStatus = "";

    public String getSwitchStatus() {
        return switchStatus;
    }

    /**
     * Picks the code by plug index: -1 puts FF in the first byte, while 1 to 8 each set one bit
     * there, 0x80 shifted right n-1 places; on leaves the second byte 00 and off repeats the first
     * byte's bits in it. E.g. plug 3: 0x80>>2 = 0x20, so on is 2000 and off 2020. Any other index,
     * such as 0 or 9, matches no case and leaves switchStatus as it was, initially empty.
     */
    public void setSwitchStatus(int plugIndex, boolean isOn) {
        //        FF00               开
        //        FFFF 						        关
        //处理 代号
        // 1 开8000  关8080
        //2  开4000  关4040
        //3  开2000  关2020
        //4  开1000  关1010
        //5  开0800  关0808
        //6  开0400  关0404
        //7  开0200  关0202
        //8  开0100  关0101
        switch (plugIndex) {
            case -1:
                if (isOn) {
                    switchStatus = "FF00";
                } else {
                    switchStatus = "FFFF";
                }
                break;
            case 1:
                if (isOn) {
                    switchStatus = "8000";
                } else {
                    switchStatus = "8080";
                }
                break;
            case 2:
                if (isOn) {
                    switchStatus = "4000";
                } else {
                    switchStatus = "4040";
                }
                break;
            case 3:
                if (isOn) {
                    switchStatus = "2000";
                } else {
                    switchStatus = "2020";
                }
                break;
            case 4:
                if (isOn) {
                    switchStatus = "1000";
                } else {
                    switchStatus = "1010";
                }
                break;
            case 5:
                if (isOn) {
                    switchStatus = "0800";
                } else {
                    switchStatus = "0808";
                }
                break;
            case 6:
                if (isOn) {
                    switchStatus = "0400";
                } else {
                    switchStatus = "0404";
                }
                break;
            case 7:
                if (isOn) {
                    switchStatus = "0200";
                } else {
                    switchStatus = "0202";
                }
                break;
            case 8:
                if (isOn) {
                    switchStatus = "0100";
                } else {
                    switchStatus = "0101";
                }
                break;
        }
    }
}
