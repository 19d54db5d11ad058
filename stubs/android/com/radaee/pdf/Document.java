// Stand-in for the PDF renderer SDK's pdf.Document (a native renderer, not served by any registry
// and not rebuilt here): opens the PDF file it is given and counts its pages (its "/Type /Page"
// objects); it renders nothing.
package com.radaee.pdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
	/** A page object, not the "/Type /Pages" node of the page tree. */
	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private int mPageCount;

	public Document() {
	}

	/**
	 * @param password the password of an encrypted file; the stand-in reads no encrypted content
	 * @return 0 when the file is opened, -10 when it cannot be read, -3 when it is not a PDF file
	 */
	public int Open(String path, String password) {
		Close();
		byte[] content;
		try {
			content = read(new File(path));
		} catch (IOException e) {
			return -10;
		}
		String text = new String(content, java.nio.charset.Charset.forName("ISO-8859-1"));
		if (!text.startsWith("%PDF")) {
			return -3;
		}
		int pages = 0;
		Matcher matcher = PAGE_OBJECT.matcher(text);
		while (matcher.find()) {
			pages++;
		}
		mPageCount = pages;
		return 0;
	}

	public int GetPageCount() {
		return mPageCount;
	}

	/** Where the renderer keeps its page cache; the stand-in renders no pages to cache. */
	public void SetCache(String path) {
	}

	public void Close() {
		mPageCount = 0;
	}

	private static byte[] read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] content = new byte[(int) file.length()];
			int read = 0;
			while (read < content.length) {
				int n = in.read(content, read, content.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return content;
		} finally {
			in.close();
		}
	}
}
