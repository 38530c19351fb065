package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbeza.wellaBexMsg.FakeContacts;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import stubs.bank.OtpEndpoints;
import stubs.msg.MessengerServer;
import stubs.push.GcmStandIn;

/** The runner's device: an activity stack, its windows, the main looper, and the commands that Run reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
		shadows = {shadows.ShadowSandboxPackageManager.class, shadows.ShadowTwcalib.class, shadows.ShadowToastView.class,
				shadows.ShadowPageLoadWebView.class, shadows.ShadowPreparingVideoView.class})
public class Session
{
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Views without an id that a person could still use, by the handle @n that show printed. */
	private final List<View> handles = new ArrayList<>();
	/** What reached the phone outside the app and has been printed: toasts and notifications by count, SMS by phone. */
	private int toasts, notifications;
	private final Map<String, String> smsSeen = new HashMap<>();
	private String captchaSeen;

	@Test
	public void run() throws Exception
	{
		stubs.Servers.startAll();
		// the device's part: its clock's zone, mounted storage, an address book, and an app's System.exit ends the app, not this JVM
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // now: Robolectric's clock starts in 1970 (the calendar asked for 1969-1970)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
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
			if (line.trim().isEmpty())
				continue;
			System.out.println("> " + line);
			String[] cmd = line.trim().split("\\s+", 2);
			// the argument as typed after the command's first space: a text keeps its spaces
			String arg = cmd.length > 1 ? line.substring(line.indexOf(cmd[0]) + cmd[0].length() + 1) : "";
			try
			{
				switch (cmd[0])
				{
				case "tap": tap(arg); break;
				case "touch": touch(arg); break;
				case "longpress": press(view(arg), -1, -1, 1000); break; // held a second
				case "scroll": scroll(arg); break;
				case "type": type(arg); break;
				case "back": back(); break;
				case "menu": menu(arg); break;
				case "wait": settle(Long.parseLong(arg.trim())); break;
				case "show": break;
				default: System.out.println("commands: tap, touch, longpress, scroll, type, back, menu, wait, show");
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
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			}
			catch (RuntimeException e)
			{
				if (!exited(e))
					throw e;
				return;
			}
			// Google's push service answers the app's REGISTER
			if (GcmStandIn.deliverRegistration(RuntimeEnvironment.getApplication()) != null)
				System.out.println("[gcm] registered");
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				launch(next);
			while (!stack.isEmpty() && top().isFinishing())
				finish(stack.remove(stack.size() - 1));
			if (!stack.isEmpty())
				frame();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A device's frame: the shown windows' views advance their scroll animations (a page's snap after a swipe). */
	private void frame()
	{
		for (View root : windows())
			computeScroll(root);
	}

	private static void computeScroll(View v)
	{
		v.computeScroll();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				computeScroll(((ViewGroup) v).getChildAt(i));
	}

	/** A finishing activity goes; the one below gets its result, when it asked for one, and comes back. */
	private void finish(ActivityController<? extends Activity> done)
	{
		Activity gone = done.pause().get();
		if (!stack.isEmpty())
		{
			Activity below = stack.get(stack.size() - 1).get();
			Object asked = null;
			try
			{
				asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(ReflectionHelpers.callInstanceMethod(
						RuntimeEnvironment.getActivityThread(), "getInstrumentation")), "getTargetAndRequestCodeForIntent",
						ReflectionHelpers.ClassParameter.from(Intent.class, gone.getIntent()));
			}
			catch (RuntimeException notStartedForResult)
			{
			}
			if (asked != null && (Integer) ReflectionHelpers.getField(asked, "requestCode") >= 0)
				shadowOf(below).internalCallDispatchActivityResult((String) ReflectionHelpers.getField(asked, "target"),
						ReflectionHelpers.getField(asked, "requestCode"), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
			stack.get(stack.size() - 1).restart().resume();
		}
		done.stop().destroy();
	}

	/** The shown windows, bottom to top: the top activity's, then each showing dialog and popup window. */
	private List<View> windows()
	{
		List<View> w = new ArrayList<>();
		w.add(top().getWindow().getDecorView());
		List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(WindowManagerGlobal.class, "getInstance"), "mViews");
		for (View root : new ArrayList<>(roots))
			if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow() && (dialogOf(root) != null || popup(root))
					&& ownedByTop(root.getContext()))
				w.add(root);
		return w;
	}

	/** True for a dialog or popup of the top activity or of its shown tab: only those show over it. */
	private boolean ownedByTop(Context c)
	{
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		Activity top = top();
		return c == top || c instanceof Activity && ((Activity) c).getParent() == top
				|| top instanceof ActivityGroup && c == ((ActivityGroup) top).getCurrentActivity();
	}

	private Dialog dialogOf(View root)
	{
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.getWindow().getDecorView() == root)
				return d;
		return null;
	}

	private boolean popup(View root)
	{
		return root.getClass().getName().startsWith(PopupWindow.class.getName());
	}

	/** The windows a finger reaches, top first: popups and the top dialog (modal), else the activity too. */
	private List<View> reachable()
	{
		List<View> w = windows(), r = new ArrayList<>();
		for (int i = w.size() - 1; i >= 0; i--)
		{
			r.add(w.get(i));
			if (dialogOf(w.get(i)) != null)
				break;
		}
		return r;
	}

	private void show()
	{
		phone();
		if (stack.isEmpty())
		{
			System.out.println("== (no activity: the app has ended)");
			return;
		}
		System.out.println("== " + top().getClass().getName());
		handles.clear();
		for (View root : windows())
		{
			if (root != top().getWindow().getDecorView())
				System.out.println("-- " + (popup(root) ? "popup" : "dialog " + dialogOf(root).getClass().getSimpleName()));
			print(root, "");
		}
	}

	/** What reaches the person outside the app's windows since the last command: toasts, notifications, SMS, captcha digits. */
	private void phone()
	{
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++)
			System.out.println("[toast] " + texts(shown.get(toasts).getView()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		for (; notifications < posted.size(); notifications++)
		{
			Notification n = posted.get(notifications);
			System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + (n.tickerText != null ? " (" + n.tickerText + ")" : ""));
		}
		Map<String, String> sms = new HashMap<>(OtpEndpoints.SMS_OUTBOX);
		synchronized (MessengerServer.class)
		{
			sms.putAll(ReflectionHelpers.<Map<String, String>>getStaticField(MessengerServer.class, "sms"));
		}
		for (Map.Entry<String, String> e : sms.entrySet())
			if (!e.getValue().equals(smsSeen.put(e.getKey(), e.getValue())))
				System.out.println("[sms] " + e.getKey() + ": " + e.getValue());
		if (OtpEndpoints.lastCaptcha != null && !OtpEndpoints.lastCaptcha.equals(captchaSeen))
			System.out.println("[captcha] " + (captchaSeen = OtpEndpoints.lastCaptcha));
	}

	private String texts(View v)
	{
		if (v instanceof TextView)
			return String.valueOf(((TextView) v).getText());
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += (s.isEmpty() ? "" : " ") + texts(((ViewGroup) v).getChildAt(i));
		return s;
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
		if ((v.getWidth() == 0 || v.getHeight() == 0) && !(v instanceof WebView)) // Robolectric's WebView is never given a size
			text += " {no room}"; // shown, but 0 wide or 0 high on the screen
		boolean ownId = v.getId() != View.NO_ID && (v.getId() >>> 24 != 0x01); // not the framework's
		String name = idName(v);
		if (!ownId && (v.isClickable() || v instanceof EditText || picksByTouch(v)))
		{
			handles.add(v);
			name = "@" + handles.size();
			ownId = true;
		}
		if (v.getParent() instanceof AdapterView)
			name = "[row " + ((AdapterView<?>) v.getParent()).getPositionForView(v) + "] " + name;
		if (ownId || text.length() > 3 || v.getParent() instanceof AdapterView)
			System.out.println(indent + name + " " + v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + " ");
	}

	/** A drawn view that reads a touch's position itself (a date picker's month of days). */
	private static boolean picksByTouch(View v)
	{
		if (v instanceof ViewGroup || v instanceof TextView)
			return false;
		try
		{
			v.getClass().getDeclaredMethod("onTouchEvent", MotionEvent.class);
			return true;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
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

	/** The views with this id name or shown text, in the order show prints them, reachable windows first. */
	private void find(View v, String key, List<View> found)
	{
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v.getId() != View.NO_ID && idName(v).equals(key)
				|| v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())))
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), key, found);
	}

	/** A view by "[#n ]<id-name|text|@n>" (the n-th of several), or null. */
	private View lookup(String key)
	{
		if (key.matches("@\\d+"))
			return handles.get(Integer.parseInt(key.substring(1)) - 1);
		int n = 1;
		if (key.matches("#\\d+ .*"))
		{
			n = Integer.parseInt(key.substring(1, key.indexOf(' ')));
			key = key.substring(key.indexOf(' ') + 1);
		}
		List<View> found = new ArrayList<>();
		for (View root : reachable())
			find(root, key, found);
		return found.size() >= n ? found.get(n - 1) : null;
	}

	/** A view by lookup's key, or a list row by "row &lt;position&gt; [list]". */
	private View view(String key) throws Exception
	{
		if (key.matches("row \\d+( .+)?"))
		{
			String[] parts = key.split(" ", 3);
			return row(Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : null);
		}
		View v = lookup(key);
		if (v == null)
			throw new IllegalArgumentException("not on screen: " + key);
		return v;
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

	/**
	 * A finger's tap on a view or list row, or a link
	 * (scheme:...) in the shown WebView; javascript:Name.method(args) calls the object the app added under Name.
	 */
	private void tap(String key) throws Exception
	{
		if (key.startsWith("row ") || lookup(key) != null)
		{
			press(view(key), -1, -1, 200);
			return;
		}
		WebView web = null;
		for (View root : reachable())
			if (web == null)
				web = (WebView) findWebView(root);
		if (web == null || !key.matches("[a-zA-Z]+:.*"))
			throw new IllegalArgumentException("not on screen: " + key);
		Matcher js = Pattern.compile("javascript:(\\w+)\\.(\\w+)\\((.*)\\)").matcher(key);
		if (js.matches())
			script(shadowOf(web).getJavascriptInterface(js.group(1)), js.group(2), js.group(3));
		else if (shadowOf(web).getWebViewClient() == null || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, key))
			web.loadUrl(key);
	}

	/** What the page's script does with a link's call: the object's method with the given arguments. */
	private void script(Object target, String method, String args) throws Exception
	{
		String[] values = args.trim().isEmpty() ? new String[0] : args.split("\\s*,\\s*");
		for (Method m : target == null ? new Method[0] : target.getClass().getMethods())
			if (m.getName().equals(method) && m.getParameterCount() == values.length)
			{
				Object[] a = new Object[values.length];
				for (int i = 0; i < a.length; i++)
				{
					String s = values[i].trim().replaceAll("^['\"]|['\"]$", "");
					Class<?> t = m.getParameterTypes()[i];
					a[i] = t == int.class ? Integer.valueOf(s) : t == long.class ? Long.valueOf(s) : t == boolean.class ? Boolean.valueOf(s)
							: t == double.class ? Double.valueOf(s) : s;
				}
				m.invoke(target, a);
				return;
			}
		throw new IllegalArgumentException("no script object for " + method);
	}

	/** A list row by its adapter position, the list scrolled (swiped) until the row shows. */
	private View row(int position, String list) throws Exception
	{
		AdapterView<?> a = null;
		if (list != null)
			a = (AdapterView<?>) view(list);
		else
			for (View root : reachable())
				if (a == null)
					a = firstList(root);
		if (a == null)
			throw new IllegalArgumentException("no list on screen");
		for (int i = 0; i < 30 && (position < a.getFirstVisiblePosition() || position > a.getLastVisiblePosition()); i++)
		{
			swipe(a, position < a.getFirstVisiblePosition() ? "up" : "down");
			settle(100);
		}
		View row = a.getChildAt(position - a.getFirstVisiblePosition());
		if (row == null)
			throw new IllegalArgumentException("no row " + position + " (the list has " + a.getCount() + ")");
		return row;
	}

	private AdapterView<?> firstList(View v)
	{
		if (v instanceof AdapterView && v.isShown())
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				AdapterView<?> found = firstList(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** "touch &lt;view&gt; &lt;x&gt; &lt;y&gt;": a press and lift at that point (pixels) of the view. */
	private void touch(String arg) throws Exception
	{
		String[] parts = arg.trim().split("\\s+");
		if (parts.length < 3)
			throw new IllegalArgumentException("touch <view> <x> <y>");
		String key = arg.trim().replaceAll("\\s+\\S+\\s+\\S+$", "");
		press(view(key), Float.parseFloat(parts[parts.length - 2]), Float.parseFloat(parts[parts.length - 1]), 200);
	}

	/** Where a point of the view is in its window; x, y &lt; 0: the middle of its part on screen. */
	private float[] at(View v, float x, float y)
	{
		Rect shown = new Rect();
		if (!v.getLocalVisibleRect(shown))
			throw new IllegalArgumentException("not on screen (scroll to it): " + idName(v) + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
		shown.offset(-v.getScrollX(), -v.getScrollY()); // from the view's corner on screen (the local rect counts its own scroll)
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		return new float[] {loc[0] + (x < 0 ? shown.exactCenterX() : x), loc[1] + (y < 0 ? shown.exactCenterY() : y)};
	}

	/** A finger down on the view, held for ms, then lifted: the window routes it as a device's does. */
	private void press(View v, float x, float y, long ms)
	{
		float[] p = at(v, x, y);
		View window = v.getRootView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		hold(ms);
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p[0], p[1], 0));
	}

	/** The finger stays ms: the looper's clock and the wall clock (which some views time a tap by) both pass. */
	private void hold(long ms)
	{
		for (long t = 0; t < ms; t += 10)
		{
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			frame();
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/** "scroll &lt;view&gt; down|up|left|right": a finger drawn slowly across the view (up to see what is below), or
	 *  swiped left or right across it as a page is turned (left: the page to the right comes in). */
	private void scroll(String arg) throws Exception
	{
		String[] parts = arg.trim().split("\\s+");
		String dir = parts[parts.length - 1];
		if (!dir.matches("down|up|left|right"))
			throw new IllegalArgumentException("scroll <view> down|up|left|right");
		swipe(view(arg.trim().substring(0, arg.trim().length() - dir.length()).trim()), dir);
	}

	private void swipe(View v, String dir)
	{
		Rect shown = new Rect();
		if (!v.getLocalVisibleRect(shown))
			throw new IllegalArgumentException("not on screen: " + idName(v));
		shown.offset(-v.getScrollX(), -v.getScrollY()); // as in at()
		boolean across = dir.equals("left") || dir.equals("right");
		float[] from = across ? at(v, shown.left + shown.width() * (dir.equals("left") ? 0.85f : 0.15f), shown.exactCenterY())
				: at(v, shown.exactCenterX(), shown.top + shown.height() * (dir.equals("down") ? 0.85f : 0.15f));
		float dx = across ? shown.width() * 0.7f * (dir.equals("left") ? -1 : 1) : 0;
		float dy = across ? 0 : shown.height() * 0.7f * (dir.equals("down") ? -1 : 1);
		View window = v.getRootView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		for (int i = 1; i <= 10; i++)
		{
			hold(20);
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from[0] + dx * i / 10, from[1] + dy * i / 10, 0));
		}
		if (!across) // held still before lifting, the finger's moves in place telling it stopped: no fling (a page is swiped, lifted as it moves)
			for (int i = 0; i < 10; i++)
			{
				hold(20);
				window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from[0] + dx, from[1] + dy, 0));
			}
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy, 0));
	}

	private void type(String arg) throws Exception
	{
		String[] parts = arg.split("\\s+", 2);
		View v = view(parts[0]);
		if (!(v instanceof TextView))
			throw new IllegalArgumentException("no text field " + parts[0]);
		((TextView) v).setText(parts.length > 1 ? parts[1] : "");
	}

	/** The back key, down and up, to the top window that takes keys (a dialog, a focusable popup, else the activity). */
	private void back()
	{
		View window = null;
		for (View root : windows())
			if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				window = root;
		long t = SystemClock.uptimeMillis();
		window.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		window.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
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
