package com.weltero.mobilebank.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Fetches one banner picture off the UI thread, shows it in its ImageView and keeps it in the banner's
 * bitmap cache under its position, so BannerView can redraw without fetching again.
 */
public class DownLoadImage extends AsyncTask<String, Void, Bitmap>
{
	private ImageView mImageView;
	private int mIndex;
	private Vector<ImageIndex> mBitMaps;

	public DownLoadImage(ImageView imageView, int index, Vector<ImageIndex> bitMaps)
	{
		mImageView = imageView;
		mIndex = index;
		mBitMaps = bitMaps;
	}

	@Override
	protected Bitmap doInBackground(String... urls)
	{
		try
		{
			InputStream in = new URL(urls[0]).openStream();
			try
			{
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		if (bitmap == null)
			return;
		mImageView.setImageBitmap(bitmap);
		ImageIndex imageIndex = new ImageIndex();
		imageIndex.iIndex = mIndex;
		imageIndex.mBitMap = bitmap;
		mBitMaps.add(imageIndex);
	}
}
