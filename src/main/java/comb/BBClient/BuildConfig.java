package comb.BBClient;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
