package shadows;

import com.welnotix.crypto.TwcaJni;
import com.welnotix.crypto.twcalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device part for twcalib: a device loads the native TWCA library that its native methods call; here they
 * reach the stand-in com.welnotix.crypto.TwcaJni (the members that TWParser calls).
 */
@Implements(twcalib.class)
public class ShadowTwcalib {
    private final TwcaJni lib = new TwcaJni();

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
