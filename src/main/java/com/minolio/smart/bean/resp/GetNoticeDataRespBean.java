package com.minolio.smart.bean.resp;

/**
 * data of GET api/System/Notice. No caller reads any field of it.
 */
public class GetNoticeDataRespBean {
}
