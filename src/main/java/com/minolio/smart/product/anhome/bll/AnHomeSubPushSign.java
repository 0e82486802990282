/*
 * Keeps an in-memory flag for whether push binding is wanted, and starts or stops
 * AnHomeSubPushService to match each time the flag is set.
 */
package com.minolio.smart.product.anhome.bll;

import android.content.Intent;

import com.minolio.smart.App;
import com.minolio.smart.product.anhome.service.AnHomeSubPushService;

/**
 * 订阅推送标记位
 */

public class AnHomeSubPushSign {
	/**
	 * Static and not persisted, so it reads false in a new process until it is set.
	 */
	private static boolean isNeedBindPush;

	public static void setIsNeedBindPush(boolean isNeedBindPush) {
		AnHomeSubPushSign.isNeedBindPush = isNeedBindPush;

		if (isNeedBindPush) {
			App.sInstance.startService(new Intent(App.sInstance, AnHomeSubPushService.class));
		} else {
			App.sInstance.stopService(new Intent(App.sInstance, AnHomeSubPushService.class));
		}
	}

	public static boolean isNeedBindPush() {
		return isNeedBindPush;
	}
}
