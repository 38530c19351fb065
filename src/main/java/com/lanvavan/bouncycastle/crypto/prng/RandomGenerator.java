package com.lanvavan.bouncycastle.crypto.prng;

/**
 * Source of random bytes that can take more seed at any point. Seeding adds to the existing state
 * rather than replacing it, so earlier seed material still counts.
 */
public interface RandomGenerator {
    /**
     * Add more seed material to the generator.
     *
     * @param seed a byte array to be mixed into the generator's state.
     */
    public void addSeedMaterial(byte[] seed);

    /**
     * Add more seed material to the generator.
     *
     * @param seed a long value to be mixed into the generator's state.
     */
    public void addSeedMaterial(long seed);

    /**
     * Fill byte array with random values.
     *
     * @param bytes array to be filled.
     */
    public void nextBytes(byte[] bytes);

    /**
     * Fill byte array with random values.
     *
     * @param bytes array to receive bytes.
     * @param start index to start filling at.
     * @param len   length of segment to fill.
     */
    public void nextBytes(byte[] bytes, int start, int len);
}
