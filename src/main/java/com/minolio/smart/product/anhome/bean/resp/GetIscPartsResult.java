/*
 * One page of Part entries, with count and page kept as strings.
 */
package com.minolio.smart.product.anhome.bean.resp;

import com.minolio.smart.product.anhome.bean.Part;

import java.util.List;

public class GetIscPartsResult {
    public String count;
    public String page;
    public List<Part> data;
}
