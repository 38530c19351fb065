package com.weltero.mobilebank.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.weltero.android.ui.ImageButton2;
import com.weltero.mobilebank.Res;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import stubs.Servers;
import stubs.bank.BankServer;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest
{
	@Before
	public void setUp()
	{
		Servers.startAll();
		MainPage.firstFlag = true;
		MainPage.bADFirst = true;
		com.weltero.android.Platform.finflag = false; // FinancialPage's free-tab rows set it; it skips the version check
	}

	private MainPage start()
	{
		Intent intent = new Intent().putExtra("Json", "{}").putExtra("Page", "StartPage");
		return Robolectric.buildActivity(MainPage.class, intent).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Home: six buttons, the banner filled from ActImages, the options menu and the exit dialog on Back. */
	@Test
	public void homeShowsButtonsBannerMenuAndExitDialog() throws Exception
	{
		MainPage page = start();
		for (int id : new int[] { Res.financialEventId, Res.SecurityEventId, Res.lifeEventId, Res.accountEventId, Res.serviceEventId, Res.fundEventId })
			assertTrue(page.findViewById(id) instanceof ImageButton2);
		waitFor(() -> {
			ViewPager pager = (ViewPager) page.findViewById(com.weltero.mobilebank.chb.R.id.viewPager);
			return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
		});

		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		assertEquals(6, menu.size());

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(exit).getTitle().toString().contains(page.getString(com.midero.wellaBex.R.string.app_name)));
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	/** Version check: rt 1111 shows the forced-update dialog, whose button opens the store and ends the app. */
	@Test
	public void oldVersionGetsForcedUpdate() throws Exception
	{
		String min = BankServer.data("app").getString("minVersion");
		BankServer.data("app").put("minVersion", "99.0.0");
		try
		{
			MainPage page = start();
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(BankServer.data("app").getString("updateMessage"), shadowOf(update).getMessage().toString());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent store = shadowOf(page).getNextStartedActivity();
			assertNotNull(store);
			assertEquals("market", store.getData().getScheme());
			assertTrue(page.isFinishing());
		}
		finally
		{
			BankServer.data("app").put("minVersion", min);
		}
	}
}
