/*
 * Describes one device entry inside a scene: the device's key, name, type and a Flag string, plus
 * the list of commands sent to that device. Each ContentCMDInfo pairs a command string with a
 * CommandParameters block, so the data runs from scene entry to command list to parameter strings.
 * Values sit in public fields with matching getters and setters.
 */
package com.minolio.smart.bean.scene;

import java.util.List;

public class SceneContentInfo {
    public String DeviceKey;
    public String DeviceName;
    public String DeviceType;
    public String Flag;

    public String getDeviceKey() {
        return DeviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        DeviceKey = deviceKey;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    /**
     * CMD is null when the JSON has no command list and empty when it lists none, so code that
     * iterates it has to handle both cases.
     */
    public List<ContentCMDInfo> CMD;

    public List<ContentCMDInfo> getCMD() {
        return CMD;
    }

    public void setCMD(List<ContentCMDInfo> CMD) {
        this.CMD = CMD;
    }

    @Override
    public String toString() {
        // CMD is printed through List.toString, which calls ContentCMDInfo.toString and then
        // CommandParameters.toString, so the whole nested structure ends up in one string.
        return "SceneContentInfo{" +
                "DeviceKey='" + DeviceKey + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", DeviceType='" + DeviceType + '\'' +
                ", Flag='" + Flag + '\'' +
                ", CMD=" + CMD +
                '}';
    }

    public static class ContentCMDInfo {
        public String Command;
        /**
         * Holds the parameters for Command and stays null if the JSON gives none.
         */
        public com.minolio.smart.bean.scene.CommandParameters CommandParameters;

        public String getCommand() {
            return Command;
        }

        public void setCommand(String Command) {
            this.Command = Command;
        }

        public com.minolio.smart.bean.scene.CommandParameters getCommandParameters() {
            return CommandParameters;
        }

        public void setCommandParameters(com.minolio.smart.bean.scene.CommandParameters CommandParameters) {
            this.CommandParameters = CommandParameters;
        }

        @Override
        public String toString() {
            return "ContentCMDInfo{" +
                    "Command='" + Command + '\'' +
                    ", CommandParameters=" + CommandParameters +
                    '}';
        }
    }
}
