package com.dorbeza.mobapi;

/**
 * Base of the ciphers in this package. Cipher extends it; no member of it is called.
 */
abstract class CryptoUtils
{
}
