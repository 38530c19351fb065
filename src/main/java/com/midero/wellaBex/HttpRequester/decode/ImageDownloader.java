package com.midero.wellaBex.HttpRequester.decode;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Image fetching helpers of the news parsers. */
public class ImageDownloader {

	/**
	 * An InputStream whose skip goes on until n bytes are skipped or the stream ends, as
	 * BitmapFactory needs on a slow network stream (a plain skip may return 0 before the end).
	 */
	public static class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long total = 0;
			while (total < n) {
				long skipped = in.skip(n - total);
				if (skipped == 0) {
					if (read() < 0)
						break;
					skipped = 1;
				}
				total += skipped;
			}
			return total;
		}
	}
}
