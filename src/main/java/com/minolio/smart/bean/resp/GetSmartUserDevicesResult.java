/*
 * A page of SmartUserDevice rows; total is its own field, not derived from rows.
 */
package com.minolio.smart.bean.resp;

import java.util.List;

public class GetSmartUserDevicesResult {
    public List<SmartUserDevice> rows;
    public int total;
}
