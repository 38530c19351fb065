package shadows;

import com.welnotix.crypto.TwcaJni;
import com.welnotix.crypto.twcalib;

import java.util.Properties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device part for twcalib: a device loads the native TWCA library that its native methods call; here they
 * reach the stand-in com.welnotix.crypto.TwcaJni (the members that TWParser calls).
 */
@Implements(twcalib.class)
public class ShadowTwcalib {
    private final TwcaJni lib = new TwcaJni();

    /*
     * A test class with this shadow runs in a sandbox of its own (twcalib is instrumented there), with its own
     * copies of the stubs servers. The System properties that point the app at the servers are the JVM's:
     * a class of this sandbox takes its own settings on entry and gives the others back on leaving (@BeforeClass,
     * @AfterClass), so the tests of the other sandbox keep reaching their servers.
     */
    private static Properties own, others;

    public static void enterSandbox() {
        others = (Properties) System.getProperties().clone();
        if (own != null)
            System.getProperties().putAll(own);
    }

    public static void leaveSandbox() {
        own = (Properties) System.getProperties().clone();
        System.setProperties(others);
    }

    @Implementation
    protected int LoadRSAKey(String pfx, String password) {
        return lib.LoadRSAKey(pfx, password);
    }

    @Implementation
    protected String getCert() {
        return lib.getCert();
    }

    @Implementation
    protected int PKCS1Sign(byte[] data) {
        return lib.PKCS1Sign(data);
    }

    @Implementation
    protected String getSignature() {
        return lib.getSignature();
    }
}
