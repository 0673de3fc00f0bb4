/*
 * Stand-in for the InMobi SDK (ad services are not rebuilt): error codes.
 */
package com.inmobi.monetization;

public enum IMErrorCode {
	INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL
}
