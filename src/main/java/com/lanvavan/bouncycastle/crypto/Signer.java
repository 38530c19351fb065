package com.lanvavan.bouncycastle.crypto;

/**
 * Signer Interface to 
 * generate/verify signature for a message.
 */
public interface Signer
{
    /**
     * Initialise the Signer. 
     * can either be in signing or verifying mode.
     *
     * @param forSigning true if in signing mode, false otherwise.
     * @param param key parameters for signature generation.
     */
    public void init(boolean forSigning, CipherParameters param);

     /**
      * update the internal digest with the byte b
      */
    public void update(byte b);

    /**
     * update the internal digest with the byte array in
     */
    public void update(byte[] in, int off, int len);

    /**
     * Generate a signature for the message we've been loaded with, and
     * return it in a byte array.
     *
     * @return The signature of the message we were loaded with.
     */
    public byte[] generateSignature() throws CryptoException, DataLengthException;

    /**
     * return true if the signature has been produced for the message
     * loaded into the engine.
     *
     * @param sig The signature for the message
     * @return true if the signature verifies, false otherwise.
     */
    public boolean verifySignature(byte[] sig);

    /**
     * Reset the Signer to listen for more data. This is the correct way to reset this
     * Signer for re-use - you can't just call reset on the attached digest.
     */
    public void reset();
}
