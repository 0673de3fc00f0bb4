/*
 * Stand-in for the Millennial Media SDK (ad services are not rebuilt): an ad.
 */
package com.millennialmedia.android;

public interface MMAd {
}
