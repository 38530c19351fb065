package com.lanvavan.bouncycastle.crypto;

/**
 * the interface that a public key block cipher must implement.
 */
public interface AsymmetricBlockCipher
{
    /**
     * Initialise the cipher.
     *
     * @param param the key and other data required by the cipher.
     * @param forEncryption if true the cipher is initialised for
     *  encryption, if false for decryption.
     */
    public void init(boolean forEncryption, CipherParameters param);

    /**
     * Returns the largest size (in bytes) of an input block to be converted into a ciphertext block.
     * <br>
     * This will either be the block size for an encryption cipher, or the block size for a decryption cipher, depending upon the initialisation of the cipher.
     *
     * @return the maximum size, in bytes, for an input block.
     */
    public int getInputBlockSize();

    /**
     * Returns the largest size (in bytes) of an output block to be converted into a ciphertext block.
     * <br>
     * This will either be the block size for an encryption cipher, or the block size for a decryption cipher, depending upon the initialisation of the cipher.
     *
     * @return the maximum size, in bytes, for an output block.
     */
    public int getOutputBlockSize();

    /**
     * Converts a block of input bytes into a block of ciphertext / decrypted text.
     * <br>
     * The behaviour of this method varies depending upon the initialisation of the cipher.
     * <br>
     * If this cipher is initialised for encryption, then converting a block of input bytes will return a block of ciphertext bytes.
     * <br>
     * If this cipher is initialised for decryption, then converting a block of input bytes will return a block of plaintext bytes.
     *
     * @param in the buffer containing the input block.
     * @param inOff the offset into the input buffer the block starts at.
     * @param len the length of the block to be converted.
     * @return the resulting block.
     * @exception com.lanvavan.bouncycastle.crypto.InvalidCipherTextException if an invalid cipher text is input.
     */
    public byte[] processBlock(byte[] in, int inOff, int len) throws InvalidCipherTextException;
}
