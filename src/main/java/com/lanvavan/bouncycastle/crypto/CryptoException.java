package com.lanvavan.bouncycastle.crypto;

/**
 * Checked base for crypto failures, so callers must catch or declare it.
 */
public class CryptoException
    extends Exception
{
    /**
     * base constructor.
     */
    public CryptoException()
    {
    }

    /**
     * create a CryptoException with the given message.
     *
     * @param message the message to be carried with the exception.
     */
    public CryptoException(String message)
    {
        super(message);
    }
}
