/*
 * Declares one encode and two decode operations, each reading a byte range or a String, writing
 * its output to an OutputStream and returning an int.
 */
package com.lanvavan.bouncycastle.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
    public int encode(
            byte[] data,
            int off,
            int length,
            OutputStream out)
            throws IOException;

    public int decode(
            byte[] data,
            int off,
            int length,
            OutputStream out)
            throws IOException;

    public int decode(String data, OutputStream out)
            throws IOException;
}
