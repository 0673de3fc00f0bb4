/*
 * Stand-in for the InMobi SDK (ad services are not rebuilt): initialisation does nothing.
 */
package com.inmobi.commons;

import android.content.Context;

public class InMobi {
	public enum LOG_LEVEL {
		NONE, DEBUG, VERBOSE
	}

	public static void initialize(Context context, String propertyId) {
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}
}
