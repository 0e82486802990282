/*
 * Holds a total count and one page of Log rows.
 */
package com.minolio.smart.product.anhome.bean.resp;

import com.minolio.smart.product.anhome.bean.Log;

import java.util.List;

public class GetAlarmLogResult {
    public int total;
    public List<Log> rows;
}
