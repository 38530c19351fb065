package com.lanvavan.bouncycastle.crypto;

/**
 * interface for extended message digests that returns the length of the internal buffer
 * in bytes
 */
public interface ExtendedDigest extends Digest {

    /**
     * return the size, in bytes, of the internal buffer.
     *
     * @return the size, in bytes, of the internal buffer.
     */
    public int getByteLength();

}
