package it.galrivex.mobile.shoppinglist;

/**
 * The thumbnail SCSLImageHelper made of a picture: where it was saved, its type, size in pixels
 * and length in bytes, as the attachment data records them.
 */
public class SCSLThumbResult {

	/**
	 * Until set, the strings are null and the numbers 0.
	 */
	private String localURL;
	private String mime;
	private int width;
	private int height;
	/**
	 * The saved file's length in bytes, whereas width and height are in pixels.
	 */
	private int byteSize;

	public String getLocalURL() {
		return localURL;
	}

	public void setLocalURL(String localURL) {
		this.localURL = localURL;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getByteSize() {
		return byteSize;
	}

	public void setByteSize(int byteSize) {
		this.byteSize = byteSize;
	}
}
