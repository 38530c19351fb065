/*
 * Five header fields held as shorts, with the item number split into low and high parts.
 */
package com.midero.aBkManager.X1Format;

class X1HEAD
{
    short byProtocol;
    short byBaseUnit;
    short byItemNoLow;
    short byItemNoHigh;
    short byLength;
}
