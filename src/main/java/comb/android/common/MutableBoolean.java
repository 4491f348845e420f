package comb.android.common;

/**
 * A boolean that one thread sets and another reads, such as the cancel flag of a download.
 */
public class MutableBoolean {
	private volatile boolean mValue;

	public MutableBoolean(boolean value) {
		mValue = value;
	}

	public boolean getBoolean() {
		return mValue;
	}

	public void setBoolean(boolean value) {
		mValue = value;
	}
}
