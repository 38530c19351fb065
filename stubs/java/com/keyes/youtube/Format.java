package com.keyes.youtube;

/**
 * Stand-in for com.keyes.youtube.Format of the third-party OpenYouTubeActivity library (no registry
 * serves it): one entry of a video's fmt_list ("id/WxH/..."), equal to another of the same id.
 */
public class Format {

	private final int mId;

	public Format(String pFormatString) {
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}

	public Format(int pId) {
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object pObject) {
		return pObject instanceof Format && ((Format) pObject).mId == mId;
	}

	@Override
	public int hashCode() {
		return mId;
	}
}
