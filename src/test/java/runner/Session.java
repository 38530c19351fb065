package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The runner's device: an activity stack, the main looper, and the commands that Run reads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {shadows.ShadowSandboxPackageManager.class, shadows.ShadowTwcalib.class})
public class Session
{
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Views without an id that a person could still use, by the handle @n that show printed. */
	private final List<View> handles = new ArrayList<>();

	@Test
	public void run() throws Exception
	{
		stubs.Servers.startAll();
		// the device's part: storage is mounted, and an app's System.exit ends the app, not this JVM
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the tab host's LocalActivityManager needs the system context that a device's ActivityThread has
		ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread"),
				"mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission p)
			{
			}

			@Override
			public void checkExit(int status)
			{
				if (!stack.isEmpty())
					throw new AppExit();
			}
		});
		launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), System.getProperty("runner.app")));
		settle(500);
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !stack.isEmpty();)
		{
			line = line.trim();
			if (line.isEmpty())
				continue;
			System.out.println("> " + line);
			String[] cmd = line.split("\\s+", 2);
			String arg = cmd.length > 1 ? cmd[1] : "";
			try
			{
				switch (cmd[0])
				{
				case "tap": tap(arg); break;
				case "type": type(arg); break;
				case "back": back(); break;
				case "menu": menu(arg); break;
				case "wait": settle(Long.parseLong(arg)); break;
				case "show": break;
				default: System.out.println("commands: tap, type, back, menu, wait, show");
				}
			}
			catch (RuntimeException e)
			{
				if (!exited(e))
					System.out.println("! " + e);
			}
			settle(300);
			show();
		}
		settle(300);
		System.out.println("[end of input]");
		show();
	}

	private Activity top()
	{
		Activity a = stack.get(stack.size() - 1).get();
		// a device's ActivityGroup answers its shown child; Robolectric's shadow is told which
		if (a instanceof ActivityGroup)
			((ShadowActivityGroup) Shadow.extract(a)).setCurrentActivity(((ActivityGroup) a).getLocalActivityManager().getCurrentActivity());
		return a;
	}

	/** System.exit called by the app. */
	private static final class AppExit extends SecurityException
	{
	}

	/** True when e comes from the app's System.exit: the app has ended, its activities go. */
	private boolean exited(Throwable e)
	{
		for (Throwable t = e; t != null; t = t.getCause())
			if (t instanceof AppExit)
			{
				System.out.println("[exit] the app called System.exit");
				stack.clear();
				return true;
			}
		return false;
	}

	/** Starts an explicit intent's activity on top; other intents (browser, store, phone) are only printed. */
	private void launch(Intent intent) throws ClassNotFoundException
	{
		if (intent.getComponent() == null)
		{
			System.out.println("[intent] " + intent.getAction() + " " + intent.getData());
			return;
		}
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	/** Lets ms pass: background threads run in real time, the main looper's clock follows. */
	private void settle(long ms) throws Exception
	{
		for (long t = 0; t <= ms && !stack.isEmpty(); t += 50)
		{
			try
			{
				ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
			catch (RuntimeException e)
			{
				if (!exited(e))
					throw e;
				return;
			}
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				launch(next);
			while (!stack.isEmpty() && top().isFinishing())
			{
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty())
					stack.get(stack.size() - 1).restart().resume();
			}
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog dialog()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The views a person sees now: the showing dialog's, else the top activity's. */
	private View screen()
	{
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	private void show()
	{
		if (stack.isEmpty())
		{
			System.out.println("== (no activity: the app has ended)");
			return;
		}
		System.out.println("== " + top().getClass().getName() + (dialog() != null ? " + dialog" : ""));
		handles.clear();
		print(screen(), "");
	}

	private void print(View v, String indent)
	{
		if (v.getVisibility() != View.VISIBLE)
			return;
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		if (v instanceof WebView)
			text = " url=" + shadowOf((WebView) v).getLastLoadedUrl();
		if (v instanceof TextView && ((TextView) v).getHint() != null)
			text += " hint=\"" + ((TextView) v).getHint() + "\"";
		boolean ownId = v.getId() != View.NO_ID && (v.getId() >>> 24 != 0x01); // not the framework's
		String name = idName(v);
		if (!ownId && (v.isClickable() || v instanceof EditText))
		{
			handles.add(v);
			name = "@" + handles.size();
			ownId = true;
		}
		if (ownId || text.length() > 3)
			System.out.println(indent + name + " " + v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + " ");
	}

	private String idName(View v)
	{
		if (v.getId() == View.NO_ID)
			return "-";
		if (v.getId() >>> 24 == 0)
			return String.valueOf(v.getId()); // set by code
		try
		{
			return v.getResources().getResourceEntryName(v.getId());
		}
		catch (RuntimeException e)
		{
			return String.valueOf(v.getId());
		}
	}

	private View find(View v, String key)
	{
		if (key.matches("@\\d+"))
			return handles.get(Integer.parseInt(key.substring(1)) - 1);
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v.getId() != View.NO_ID && idName(v).equals(key)
				|| v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View found = find(((ViewGroup) v).getChildAt(i), key);
				if (found != null)
					return found;
			}
		return null;
	}

	private View findWebView(View v)
	{
		if (v instanceof WebView && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View found = findWebView(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** A view by id name or text (a list row gets an item click), else a link followed in the shown WebView. */
	private void tap(String key)
	{
		View v = find(screen(), key);
		if (v == null)
		{
			WebView web = (WebView) findWebView(screen());
			if (web == null)
				throw new IllegalArgumentException("no view " + key);
			if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, key))
				web.loadUrl(key);
			return;
		}
		for (View row = v; row.getParent() instanceof View; row = (View) row.getParent())
			if (row.getParent() instanceof AdapterView)
			{
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		v.performClick();
	}

	private void type(String arg)
	{
		String[] parts = arg.split("\\s+", 2);
		View v = find(screen(), parts[0]);
		if (!(v instanceof TextView))
			throw new IllegalArgumentException("no text field " + parts[0]);
		((TextView) v).setText(parts.length > 1 ? parts[1] : "");
	}

	private void back()
	{
		Dialog d = dialog();
		if (d != null)
		{
			d.cancel();
			return;
		}
		Activity a = top();
		if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
			a.onBackPressed();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Opens the options menu and picks an item by its title or id name. */
	private void menu(String key)
	{
		Activity a = top();
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem item = menu.getItem(i);
			String name = item.getItemId() > 0 ? idNameOf(a, item.getItemId()) : "";
			if (key.equals(String.valueOf(item.getTitle())) || key.equals(name))
			{
				a.onOptionsItemSelected(item);
				return;
			}
			System.out.println("  menu item: " + item.getTitle());
		}
		throw new IllegalArgumentException("no menu item " + key);
	}

	private String idNameOf(Activity a, int id)
	{
		try
		{
			return a.getResources().getResourceEntryName(id);
		}
		catch (RuntimeException e)
		{
			return String.valueOf(id);
		}
	}
}
