package com.keyes.youtube;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.keyes.youtube.VideoStream of the third-party OpenYouTubeActivity library (no
 * registry serves it): one entry of url_encoded_fmt_stream_map ("url=...&sig=..."), decoded.
 */
public class VideoStream {

	private final Map<String, String> mArgs = new HashMap<String, String>();

	@SuppressWarnings("deprecation")
	public VideoStream(String pStreamStr) {
		for (String lArg : pStreamStr.split("&")) {
			int lEq = lArg.indexOf('=');
			if (lEq > 0)
				mArgs.put(lArg.substring(0, lEq), URLDecoder.decode(lArg.substring(lEq + 1)));
		}
	}

	public String getUrl() {
		return mArgs.get("url");
	}

	public String getSignature() {
		return mArgs.get("sig");
	}
}
