package mcc.news.radio.radioslovakia;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
