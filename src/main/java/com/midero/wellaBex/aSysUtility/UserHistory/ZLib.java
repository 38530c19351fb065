package com.midero.wellaBex.aSysUtility.UserHistory;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/** zlib compression (RFC 1950 stream) of the user-history upload. */
public class ZLib {

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished())
			out.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		return out.toByteArray();
	}
}
