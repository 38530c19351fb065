package runner;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start runner (not a test): does a device's part under Robolectric. Usage: Run [activity class]
 * (default: the bank's MainActivity), then commands on standard input, one a line:
 * tap [#n ]&lt;id-name|text|@n|url&gt;, tap row &lt;position&gt; [list], touch &lt;view&gt; &lt;x&gt; &lt;y&gt;, longpress &lt;view&gt;,
 * scroll &lt;view&gt; down|up, type &lt;view&gt; &lt;text&gt;, back, menu &lt;item&gt;, wait &lt;ms&gt;, show (README "Start").
 */
public class Run
{
	public static void main(String[] args)
	{
		String app = args.length > 0 && !args[0].isEmpty() && !args[0].startsWith("$") ? args[0]
				: "com.weltero.mobilebank.chb.MainActivity";
		System.setProperty("runner.app", app);
		Result result = new JUnitCore().run(Request.aClass(Session.class));
		for (Failure failure : result.getFailures())
			System.out.println("runner failed: " + failure.getTrace());
		System.setSecurityManager(null); // the session is over: its exit guard goes, and the servers' threads with the JVM
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
