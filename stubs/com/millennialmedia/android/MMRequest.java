/*
 * Stand-in for the Millennial Media SDK (ad services are not rebuilt): request targeting, unused.
 */
package com.millennialmedia.android;

public class MMRequest {
	public void setAge(String age) {
	}

	public void setIncome(String income) {
	}
}
