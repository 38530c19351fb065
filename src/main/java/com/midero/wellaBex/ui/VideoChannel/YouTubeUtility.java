/*
 * Turns a video id into a playable stream address by fetching the video-info text named by
 * WebServiceDefine and splitting it into key/value pairs. calculateYouTubeUrl fills the static
 * format and stream lists from that text and picks the stream at the same position as the
 * requested format. GetYouTubeURL later reads further entries from the same stream list by index.
 * The lists are static, so all instances share them and see what the latest call filled in.
 */
package com.midero.wellaBex.ui.VideoChannel;

import elraZo.WebServiceDefine;

import com.keyes.youtube.Format;
import com.keyes.youtube.VideoStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class YouTubeUtility {

	// declaration of video streams
	private static ArrayList<VideoStream> m_lStreams = new ArrayList<VideoStream>();
	// declaration of video formats
	private static ArrayList<Format> m_lFormats = new ArrayList<Format>();

	public String calculateYouTubeUrl(int nYouTubeFmtQuality, boolean pFallback,
			String pYouTubeVideoId) throws IOException,
			ClientProtocolException, UnsupportedEncodingException {
		String lUriStr = null;
		// A new client per call; the finally block shuts its connection manager down on every
		// exit, including the early return and any exception.
		HttpClient lClient = new DefaultHttpClient();
		try {
		HttpGet lGetMethod = new HttpGet(WebServiceDefine.getYoutube_VideoInfo(pYouTubeVideoId));
		HttpResponse lResp = lClient.execute(lGetMethod);
		ByteArrayOutputStream lBOS = new ByteArrayOutputStream();
		lResp.getEntity().writeTo(lBOS);
		String lInfoStr = new String(lBOS.toString("UTF-8"));
		// Any occurrence of "fail" in the reply counts as failure and yields an empty string.
		if (!lInfoStr.contains("fail")) {
			String[] lArgs = lInfoStr.split("&");
			Map<String, String> lArgMap = new HashMap<String, String>();
			for (int i = 0; i < lArgs.length; ++i) {
				// Parts without "=" are skipped, and only the text between the first and second
				// "=" is kept: "a=b=c" stores "b" under "a".
				String[] lArgValStrArr = lArgs[i].split("=");
				if (lArgValStrArr != null) {
					if (lArgValStrArr.length >= 2) {
						lArgMap.put(lArgValStrArr[0],
								URLDecoder.decode(lArgValStrArr[1]));
					}
				}
			}

			String lFmtList = lArgMap.get("fmt_list") != null
					? URLDecoder.decode(lArgMap.get("fmt_list")) : null;
			// Populate the list of formats for the video
			m_lFormats.clear();
			if (lFmtList != null) {
				String[] lFormatStrs = lFmtList.split(",");
				for (String lFormatStr : lFormatStrs) {
					Format lFormat = new Format(lFormatStr);
					m_lFormats.add(lFormat);
				}
			}

			String lStreamList = lArgMap.get("url_encoded_fmt_stream_map");
			if (lStreamList != null) {
				String[] lStreamStrs = lStreamList.split(",");
				m_lStreams.clear();
				for (String lStreamStr : lStreamStrs) {
					VideoStream lStream = new VideoStream(lStreamStr);
					m_lStreams.add(lStream);
				}
				int lIndex = 0;
				// Streams are matched to formats by position: if the requested format is third in
				// fmt_list, the third stream is used; if it is absent, lIndex stays 0 and the
				// first stream is used.
				Format lSearchFormat = new Format(nYouTubeFmtQuality);
				if (m_lFormats.contains(lSearchFormat)) {
					lIndex = m_lFormats.indexOf(lSearchFormat);
				}
				if (lIndex >= 0) {
					VideoStream lSearchStream = m_lStreams
							.get(lIndex);
					// The playable address is the stream URL with its signature appended as a
					// query parameter.
					lUriStr = lSearchStream.getUrl() + "&signature="
							+ lSearchStream.getSignature();
					return lUriStr;
				}
				lUriStr = "";
			}
		} else {
			lUriStr = "";
		}

		return lUriStr;
		} finally {
			lClient.getConnectionManager().shutdown();
		}
	}
	
	public String GetYouTubeURL(int nIndex) {
		String lUriStr = null;
		// Indices outside the current stream list, negative or past the end, give null, which
		// VideoViewActivity takes as no more streams to try.
		if ( (m_lStreams.size()>nIndex) && (nIndex>=0) ) {
			VideoStream lSearchStream = m_lStreams
						.get(nIndex);
			lUriStr = lSearchStream.getUrl() + "&signature="
								+ lSearchStream.getSignature();
		}
		return lUriStr;
	}

	public ArrayList<VideoStream> GetVideoStream() {
		return m_lStreams;
	}
	
	public ArrayList<Format> GetVideoFormat() {
		return m_lFormats;
	}
}
