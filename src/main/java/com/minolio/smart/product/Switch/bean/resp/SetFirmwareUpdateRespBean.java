package com.minolio.smart.product.Switch.bean.resp;

/**
 * Extends BaseRespBean with one extra string, update, alongside the six inherited fields.
 */
public class SetFirmwareUpdateRespBean extends BaseRespBean
{
    public String update;
}
