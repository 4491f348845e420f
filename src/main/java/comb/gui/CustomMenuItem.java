package comb.gui;

/**
 * One entry of a CustomMenu: its caption, its icon and the id that tells the selection apart.
 */
public class CustomMenuItem {
	private String mCaption = "";
	private int mImageResourceId = 0;
	private int mId = 0;

	public void setCaption(String caption) {
		mCaption = caption;
	}

	public String getCaption() {
		return mCaption;
	}

	public void setImageResourceId(int imageResourceId) {
		mImageResourceId = imageResourceId;
	}

	public int getImageResourceId() {
		return mImageResourceId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}
}
