package com.lanvavan.bouncycastle.crypto;

/**
 * Checked because it extends CryptoException; processBlock declares it for rejected ciphertext
 * input.
 */
public class InvalidCipherTextException
    extends CryptoException
{
    /**
     * base constructor.
     */
    public InvalidCipherTextException()
    {
    }

    /**
     * create a InvalidCipherTextException with the given message.
     *
     * @param message the message to be carried with the exception.
     */
    public InvalidCipherTextException(String message)
    {
        super(message);
    }
}
