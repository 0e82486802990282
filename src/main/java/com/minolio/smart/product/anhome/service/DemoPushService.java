package com.minolio.smart.product.anhome.service;

import com.igexin.sdk.PushService;

/**
 * 继承个推SDK默认的 PushService
 */
public class DemoPushService extends PushService {}
