package it.galrivex.mobile.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream for BitmapFactory.decodeStream: skip() goes on until n bytes are skipped or the stream
 * ends, as a plain skip() may stop short.
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public long skip(long n) throws IOException {
		long totalBytesSkipped = 0L;
		// Returns fewer than n bytes only when the stream ends; for n of zero or less it returns 0
		// at once.
		while (totalBytesSkipped < n) {
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			if (bytesSkipped == 0L) {
				// skip() made no progress: read one byte to tell a pause from the end.
				if (read() < 0) {
					break;
				}
				// The byte just read counts as one skipped byte.
				bytesSkipped = 1;
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}
}
