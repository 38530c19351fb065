/*
 * Supplies random bytes and ints from a SHA-1 hash chain. Each nextBytes call hashes fresh bytes
 * drawn from an inner java.security.SecureRandom, then extends the output by hashing a counter
 * together with the previous block. The digest and counter are static, so every instance shares
 * them under a class lock; nextInt and next are both built on nextBytes.
 */
package com.fs.math;

import java.util.Random;

import org.bouncycastle.crypto.digests.SHA1Digest;

public class SecureRandom extends Random
{

    public SecureRandom()
    {
    	super(0);
    	this.setSeed(System.currentTimeMillis());
    }

    @Override
    public void nextBytes(byte[] bytes)
    {
        // The class is locked because digest and seedCounter are static and shared by every
        // instance.
        synchronized (SecureRandom.class) {
    	random.setSeed(System.currentTimeMillis());
    	SecureRandom.seedCounter=random.nextInt();
        byte seed[] = new byte[digestOutput.length];
        random.nextBytes(seed);
        digest.update(seed, 0, seed.length);
        int i = 0;
        digest.doFinal(digestOutput, 0);
        // Each 20-byte SHA-1 block serves 20 output bytes. A 25-byte request takes one block, then
        // 5 bytes of a second block hashed from the counter and the first block.
        for(int j = 0; j != bytes.length; j++)
        {
            if(i == digestOutput.length)
            {
                byte abyte1[] = counterToBytes(seedCounter++);
                digest.update(abyte1, 0, abyte1.length);
                digest.update(digestOutput, 0, digestOutput.length);
                digest.doFinal(digestOutput, 0);
                i = 0;
            }
            bytes[j] = digestOutput[i++];
        }

        // These bytes are left pending in the shared digest with no doFinal, so the next call
        // hashes them ahead of its fresh seed.
        byte abyte0[] = counterToBytes(seedCounter++);
        digest.update(abyte0, 0, abyte0.length);
        digest.update(digestOutput, 0, digestOutput.length);
        }
    }

    @Override
    public int nextInt()
    {
        nextBytes(intBytes);
        int i = 0;
        // Bytes are assembled big-endian: 01 02 03 04 gives 0x01020304.
        for(int j = 0; j < 4; j++)
        {
            i <<= 8;
            i += intBytes[j] & 0xff;
        }

        return i;
    }

    @Override
    protected int next(int bits)
    {
        // Keeps only the top bits, e.g. next(8) returns nextInt() >>> 24.
        return nextInt() >>> (32 - bits);
    }

    private static long seedCounter = 1L;
    private static SHA1Digest digest = new SHA1Digest();
    public Random random = new java.security.SecureRandom();
    private byte digestOutput[];
    private byte intBytes[];
    private byte counterBytes[];

    {
    	digestOutput = new byte[digest.getDigestSize()];
    }
    
    {
    		intBytes = new byte[4];
    }{
    		counterBytes = new byte[8];
    }
    
    // Writes the counter into an 8-byte buffer, least significant byte first
    private byte[] counterToBytes(long l) {
        for(int i = 0; i != 8; i++)
        {
            counterBytes[i] = (byte)(int)l;
            l >>>= 8;
        }

        return counterBytes;
    }
}
