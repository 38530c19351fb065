package com.midero.aBkManager.X1Format;

/**
 * byBaseUnit holds a BaseUnit code as a signed byte, so mask it with 0xFF before comparing.
 */
class TickFlatHead
{
    byte	byField;		//Field No.
    byte	byBaseUnit;		//Base Unit Code
    int     iItemNo;		//Item ASCII Code
}
