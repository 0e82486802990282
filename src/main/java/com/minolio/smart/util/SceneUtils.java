/*
 * Turns one device's scene setting into the JSON that stores the whole scene. initContetn builds a
 * SceneContentInfo for the device and fills its CMD list with commands. selectSign chooses the
 * command kind, and value supplies the state, usually one character per switch position. The new
 * entry then replaces the entry with the same DeviceKey in App.list_content, and Gson serializes
 * the whole list. Each command carries the current user from UserUtil and a phone id from
 * PhoneUtil.getMobileMac. Because the shared list is changed in place, App.list_content also
 * reflects the update once the method returns.
 */
package com.minolio.smart.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minolio.smart.App;
import com.minolio.smart.bean.scene.CommandParameters;
import com.minolio.smart.bean.scene.SceneContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 对场景设备信息处理的工具类
 */
public class SceneUtils {
    private static final String TAG = "SceneUtils";
    /**
     * Points either at the shared App.list_content or at a fresh empty list. It is reassigned at
     * the start of every call, so nothing carries over between calls.
     */
    private List<SceneContentInfo> list_content;

    /**
     * 初始化场景的数据
     */
    public String initContetn(Context context, String deviceKey, String deviceName, String deviceType, String flag, String selectSign, String value) {
        // With no shared list there is nothing to replace, so the method returns the JSON of an
        // empty list, "[]".
        if (App.list_content == null) {
            list_content = new ArrayList<>();
            Logger.i(TAG, ".......77777777....." + list_content.size());
        } else {
            list_content = App.list_content;
            Logger.i(TAG, ".......88888888....." + list_content.size());
        }
        // May be null when no user was saved; UserName is then null in every command built below.
        String current_user = UserUtil.getCurrentUser(context);
        SceneContentInfo contentInfo = new SceneContentInfo();
        contentInfo.DeviceKey = deviceKey;
        contentInfo.DeviceName = deviceName;
        contentInfo.DeviceType = deviceType;
        contentInfo.Flag = flag;
        Logger.i(TAG, "..................select_sign=" + selectSign);
        // The list is created here only if the bean's constructor left it null, so the adds below
        // never hit a null list.
        if (contentInfo.CMD == null) {
            contentInfo.CMD = new ArrayList<>();
        }


        // A null or empty selectSign builds no commands at all, so the stored entry has an empty
        // CMD list.
        if (!TextUtils.isEmpty(selectSign)) {
            // Sign 51 makes two SetHumidity commands, one per leading character of value. For
            // example, value "37" gives Humidity "3" and then "7". value needs at least two
            // characters, or substring throws.
            if (selectSign.equals("51")) {
                for (int i = 0; i < 2; i++) {
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                    CommandParameters commandParameters = new CommandParameters();
                    commandParameters.PhoneID = PhoneUtil.getMobileMac();
                    String command = "SetHumidity";
                    contentCMDInfo.setCommand(command);
                    commandParameters.UserName = current_user;
                    String humidity = value.substring(i, i + 1);
                    commandParameters.Humidity = humidity;
                    contentCMDInfo.setCommandParameters(commandParameters);
                    contentInfo.CMD.add(contentCMDInfo);
                }
            } else if (selectSign.equals("10") || selectSign.equals("11") || selectSign.equals("6")) {
                if (selectSign.equals("6")) {//sh08
                    Logger.i(TAG, ".....sh08  18  30....");
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                    CommandParameters commandParameters = new CommandParameters();
                    commandParameters.PhoneID = PhoneUtil.getMobileMac();
                    commandParameters.UserName = current_user;
                    // For sign 6, "00" and "11" each map to one Power command with state 0 or 1.
                    // Any other value is read per position below.
                    if (value.equals("00")) {
                        Logger.i(TAG, ".....sh08  18  30...00000000.");
                        String platstate = "0";
                        String wifi_name = "Power";
                        commandParameters.PowerState = platstate;
                        contentCMDInfo.setCommand(wifi_name);
                        contentCMDInfo.setCommandParameters(commandParameters);
                        contentInfo.CMD.add(contentCMDInfo);
                    } else if (value.equals("11")) {
                        Logger.i(TAG, ".....sh08  18  30...11111111.");
                        String platstate = "1";
                        String wifi_name = "Power";
                        commandParameters.PowerState = platstate;
                        contentCMDInfo.setCommand(wifi_name);
                        contentCMDInfo.setCommandParameters(commandParameters);
                        contentInfo.CMD.add(contentCMDInfo);

                    } else {
                        Logger.i(TAG, ".....sh08  18  30.22222222.");
                        // In the mixed case, the first character drives Power1 and the second
                        // drives Power2. Any character other than '1' means off, so "10" gives
                        // Power1=1 and Power2=0, and "1x" gives the same.
                        for (int i = 0; i < 2; i++) {
                            SceneContentInfo.ContentCMDInfo contentCMDInfo1 = new SceneContentInfo.ContentCMDInfo();
                            CommandParameters commandParameters1 = new CommandParameters();
                            commandParameters1.PhoneID = PhoneUtil.getMobileMac();
                            commandParameters1.UserName = current_user;
                            if (value != null) {
                                String wifi_name;
                                if (i == 0) {
                                    wifi_name = "Power1";
                                    contentCMDInfo1.setCommand(wifi_name);
                                } else if (i == 1) {
                                    wifi_name = "Power2";
                                    contentCMDInfo1.setCommand(wifi_name);

                                }
                                String url = value.substring(i, (i + 1));
                                if (url.equals("1")) {
                                    String platstate = "1";
                                    commandParameters1.PowerState = platstate;
                                } else {
                                    String platstate = "0";
                                    commandParameters1.PowerState = platstate;

                                }
                            }
                            contentCMDInfo1.setCommandParameters(commandParameters1);
                            Logger.i(TAG, ".....sh08  18  30....contentCMDInfo" + contentCMDInfo1.toString());
                            contentInfo.CMD.add(contentCMDInfo1);

                        }
                    }

                } else if (selectSign.equals("11")) {//水阀
                    Logger.i(TAG, ".....水阀....");
                    SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                    CommandParameters commandParameters = new CommandParameters();
                    commandParameters.PhoneID = PhoneUtil.getMobileMac();
                    commandParameters.UserName = current_user;
                    String wifi_name = "Power";
                    contentCMDInfo.setCommand(wifi_name);
                    // For sign 11, exactly nine zeros or nine ones collapses to one Power command.
                    // Every other value is read character by character.
                    if (value.equals("000000000")) {
                        String platstate = "0";
                        commandParameters.PowerState = platstate;
                        contentCMDInfo.setCommandParameters(commandParameters);
                        contentInfo.CMD.add(contentCMDInfo);
                    } else if (value.equals("111111111")) {
                        String platstate = "1";
                        commandParameters.PowerState = platstate;
                        contentCMDInfo.setCommandParameters(commandParameters);
                        contentInfo.CMD.add(contentCMDInfo);

                    } else {
                        // Makes one command per character of value, so the number of commands
                        // follows the length of value. Positions 0 to 8 get Power1 to Power9. For
                        // example, "101" gives Power1=1, Power2=0, Power3=1.
                        for (int i = 0; i < value.length(); i++) {
                            SceneContentInfo.ContentCMDInfo contentCMDInfo1 = new SceneContentInfo.ContentCMDInfo();
                            CommandParameters commandParameters1 = new CommandParameters();
                            commandParameters1.PhoneID = PhoneUtil.getMobileMac();
                            commandParameters1.UserName = current_user;
                            if (i == 0) {
                                wifi_name = "Power1";
                                contentCMDInfo1.setCommand(wifi_name);

                            } else if (i == 1) {
                                wifi_name = "Power2";
                                contentCMDInfo1.setCommand(wifi_name);
                            } else if (i == 2) {
                                wifi_name = "Power3";
                                contentCMDInfo1.setCommand(wifi_name);

                            } else if (i == 3) {
                                wifi_name = "Power4";
                                contentCMDInfo1.setCommand(wifi_name);
                            } else if (i == 4) {
                                wifi_name = "Power5";
                                contentCMDInfo1.setCommand(wifi_name);
                            } else if (i == 5) {
                                wifi_name = "Power6";
                                contentCMDInfo1.setCommand(wifi_name);
                            } else if (i == 6) {
                                wifi_name = "Power7";
                                contentCMDInfo1.setCommand(wifi_name);
                            } else if (i == 7) {
                                wifi_name = "Power8";
                                contentCMDInfo1.setCommand(wifi_name);
                            } else if (i == 8) {
                                wifi_name = "Power9";
                                contentCMDInfo1.setCommand(wifi_name);
                            }

                            String url = value.substring(i, (i + 1));
                            if (url.equals("1")) {
                                String platstate = "1";
                                commandParameters1.PowerState = platstate;
                            } else {
                                String platstate = "0";
                                commandParameters1.PowerState = platstate;
                            }
                            contentCMDInfo1.setCommandParameters(commandParameters1);
                            contentInfo.CMD.add(contentCMDInfo1);
                        }
                    }
                } else {
                    //wifi面板的处理
                    if (value.equals("00000")) {
                        // Sign 10 reaches here. "00000" becomes one Power-off command; "11111" is
                        // not collapsed and goes through the loop, giving five PowerN commands.
                        SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                        CommandParameters commandParameters = new CommandParameters();
                        commandParameters.PhoneID = PhoneUtil.getMobileMac();
                        commandParameters.UserName = current_user;
                        String wifi_name = "Power";
                        contentCMDInfo.setCommand(wifi_name);
                        String platstate = "0";
                        commandParameters.PowerState = platstate;
                        contentCMDInfo.setCommandParameters(commandParameters);
                        contentInfo.CMD.add(contentCMDInfo);
                    } else {
                        // Reads exactly the first five characters, so value must have at least
                        // five, and any extra characters are ignored. For example, "01001" gives
                        // Power2 and Power5 on and the other three off.
                        for (int i = 0; i < 5; i++) {
                            SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                            CommandParameters commandParameters = new CommandParameters();
                            commandParameters.PhoneID = PhoneUtil.getMobileMac();
                            commandParameters.UserName = current_user;
                            String wifi_name;

                            if (i == 0) {
                                wifi_name = "Power1";
                                contentCMDInfo.setCommand(wifi_name);
                            } else if (i == 1) {
                                wifi_name = "Power2";
                                contentCMDInfo.setCommand(wifi_name);

                            } else if (i == 2) {
                                wifi_name = "Power3";
                                contentCMDInfo.setCommand(wifi_name);

                            } else if (i == 3) {
                                wifi_name = "Power4";
                                contentCMDInfo.setCommand(wifi_name);
                            } else if (i == 4) {
                                wifi_name = "Power5";
                                contentCMDInfo.setCommand(wifi_name);
                            }
                            String url = value.substring(i, (i + 1));
                            if (url.equals("1")) {
                                String platstate = "1";
                                commandParameters.PowerState = platstate;
                            } else {
                                String platstate = "0";
                                commandParameters.PowerState = platstate;
                            }
                            contentCMDInfo.setCommandParameters(commandParameters);
                            contentInfo.CMD.add(contentCMDInfo);
                        }

                    }
                }


            } else {
                // 其它设备：一条命令
                Logger.i(TAG, "....标记0000...");
                // Every other sign produces exactly one command. A sign not listed below still
                // adds a command, carrying only the phone id and the user.
                SceneContentInfo.ContentCMDInfo contentCMDInfo = new SceneContentInfo.ContentCMDInfo();
                CommandParameters commandParameters = new CommandParameters();
                commandParameters.PhoneID = PhoneUtil.getMobileMac();
                commandParameters.UserName = current_user;
                if (selectSign.equals("1")) {
                    Logger.i(TAG, ".....总开关....");
                    contentCMDInfo.setCommand("Power");
                    // Signs 1 and 2 ignore value and turn power on or off. Sign 18 further down
                    // instead takes the power state from value.
                    commandParameters.PowerState = "1";
                } else if (selectSign.equals("2")) {
                    contentCMDInfo.setCommand("Power");
                    commandParameters.PowerState = "0";
                } else if (selectSign.equals("3")) {
                    contentCMDInfo.setCommand("SetColor");
                    // Signs 3, 4, 5, 14, 15 and 16 pass value through unchanged as the colour,
                    // light mode, humidity, light or temperature parameter.
                    commandParameters.Color = value;
                } else if (selectSign.equals("4")) {
                    contentCMDInfo.setCommand("SetLightmode");
                    commandParameters.Lightmodel = value;
                } else if (selectSign.equals("5")) {
                    contentCMDInfo.setCommand("SetHumidity");
                    commandParameters.Humidity = value;
                } else if (selectSign.equals("7")) {
                    // Signs 7, 8 and 9 send the bare commands S1, S3 and S2, with no parameter
                    // taken from value.
                    contentCMDInfo.setCommand("S1");
                } else if (selectSign.equals("8")) {
                    contentCMDInfo.setCommand("S3");
                } else if (selectSign.equals("9")) {
                    contentCMDInfo.setCommand("S2");
                } else if (selectSign.equals("14")) {
                    contentCMDInfo.setCommand("SetLight");
                    commandParameters.Light = value;
                } else if (selectSign.equals("16")) {
                    // Sign 16 fills the same Light field as sign 14 but sends a different command
                    // name.
                    contentCMDInfo.setCommand("Set_Light");
                    commandParameters.Light = value;
                } else if (selectSign.equals("15")) {
                    Logger.i(TAG, ".......1515151515...........select_sign=" + selectSign);
                    contentCMDInfo.setCommand("SetColor_Temp");
                    commandParameters.Temperature = value;
                } else if (selectSign.equalsIgnoreCase("17")) {
                    // Sign 17 forces the entry's Flag to "0" and moves the caller's flag into the
                    // command through setLeave, next to the switch value.
                    contentCMDInfo.setCommand("SetLight_Switch");
                    contentInfo.Flag = "0";
                    commandParameters.setSwitchValue(value);
                    commandParameters.setLeave(flag);
                } else if (selectSign.equalsIgnoreCase("18")) {
                    contentCMDInfo.setCommand("Power");
                    commandParameters.setPowerState(value);
                }
                contentCMDInfo.setCommandParameters(commandParameters);
                contentInfo.CMD.add(contentCMDInfo);
            }
        }

        // Replaces only the first entry whose DeviceKey equals the new one. If none matches, the
        // list is left as it was and the new entry does not appear in the JSON. Every stored
        // DeviceKey must be non-null, because equals is called on it.
        for (int i = 0; i < list_content.size(); i++) {
            String devicekey = list_content.get(i).DeviceKey;
            if (devicekey.equals(contentInfo.DeviceKey)) {
                list_content.set(i, contentInfo);
                break;
            }
        }
        Logger.i(TAG, "..............list_content=" + list_content);
        Gson gson = new Gson();

        // The whole list is serialized, not only the changed entry, so the returned string is the
        // complete scene content.
        String content_json = gson.toJson(list_content);
        Logger.i(TAG, "..............contentInfo=" + contentInfo.toString());
        Logger.i(TAG, "..............content_json=" + content_json);
        return content_json;
    }

}
