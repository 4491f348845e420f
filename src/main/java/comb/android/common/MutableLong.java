package comb.android.common;

/**
 * A long that a called method hands back to its caller, such as the size of a download.
 */
public class MutableLong {
	private volatile long mValue;

	public MutableLong(long value) {
		mValue = value;
	}

	public long getLong() {
		return mValue;
	}

	public void setLong(long value) {
		mValue = value;
	}
}
