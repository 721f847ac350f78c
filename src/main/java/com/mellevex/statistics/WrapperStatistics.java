/*
 * Holds one shared statistics object. Instance replaces it with a StatisticManager, and
 * getInstance falls back to a no-op BaseStatistics.
 */
package com.mellevex.statistics;

import android.content.Context;

public class WrapperStatistics {
	static private BaseStatistics mInstance = null;

	static public void Instance(Context context) {
		mInstance = new StatisticManager(context);
	}

	static public BaseStatistics getInstance() {
		if (mInstance == null) {
			mInstance = new BaseStatistics();
		}
		return mInstance;
	}
}
