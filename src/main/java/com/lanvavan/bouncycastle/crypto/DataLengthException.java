package com.lanvavan.bouncycastle.crypto;

/**
 * Unchecked through RuntimeCryptoException, so methods can throw it without declaring it.
 */
public class DataLengthException
    extends RuntimeCryptoException
{
    /**
     * base constructor.
     */
    public DataLengthException()
    {
    }

    /**
     * create a DataLengthException with the given message.
     *
     * @param message the message to be carried with the exception.
     */
    public DataLengthException(String message)
    {
        super(message);
    }
}
