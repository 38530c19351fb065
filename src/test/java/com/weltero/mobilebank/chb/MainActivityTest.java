package com.weltero.mobilebank.chb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltero.mobilebank.page.MainPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Servers;
import stubs.quotes.QuotesServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/** Splash: startpage, the quotes fetch, at least 3 s, then MainPage with Json and Page. */
	@Test
	public void splashFetchesQuotesWaitsAndOpensMainPage() throws Exception
	{
		Servers.startAll();
		int requests = QuotesServer.requests;
		long start = System.currentTimeMillis();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue("the start page shows its image", page.getChildCount() == 1 && ((ImageView) page.getChildAt(0)).getDrawable() != null
				&& page.getChildAt(0).getWidth() > 0);

		Intent next = null;
		while (next == null && System.currentTimeMillis() - start < 10000)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(requests + 1, QuotesServer.requests);
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
		assertEquals("StartPage", next.getStringExtra("Page"));
		assertEquals(3, new JSONObject(next.getStringExtra("Json")).getJSONArray("msgArray").length());
		assertTrue(activity.isFinishing());
	}
}
