/*
 * Converts between dotted IPv4 text and a number whose lowest byte is the first octet. IPToLong
 * resolves the text through InetAddress, packs the four bytes little-endian into an int, then
 * widens it without sign extension. LongToIP unpacks in the same order.
 */
package com.midero.aF1NetApi.ShareLib;

import java.net.InetAddress;
import java.net.UnknownHostException;

class IP2Long {
    public IP2Long() {
    }

    public static long IPToLong(String ip) throws UnknownHostException {
        int ipNum = StrToIP(ip);
        return IntToLong(ipNum);
    }

    public static int StrToIP(String ip) throws UnknownHostException {
        InetAddress address = InetAddress.getByName(ip);
        byte[] bytes = address.getAddress();
        int iByte3 = ByteToInt(bytes[3]);
        int iByte2 = ByteToInt(bytes[2]);
        int iByte1 = ByteToInt(bytes[1]);
        int iByte0 = ByteToInt(bytes[0]);
        return (iByte3 << 24) | (iByte2 << 16) | (iByte1 << 8) | iByte0;
    }

    /**
     * Keeps the 32 bits as an unsigned value, so -1 becomes 4294967295.
     */
    public static long IntToLong(int ipNum) {
        long longIP = ipNum & 0x7FFFFFFFL;
        if (ipNum < 0) {
            longIP |= 0x80000000L;
        }
        return longIP;
    }

    public static int ByteToInt(byte byValue) {
        int iValue = byValue & 0x7F;
        if (byValue < 0) {
            iValue |= 0x80;
        }
        return iValue;
    }

    public static String LongToIP(long ip) {
        // 要用到 `>>` 运算符号
        int[] ipInt = new int[4];

        ipInt[3] = (int) ((ip >> 24) & 0xFF);
        ipInt[2] = (int) ((ip >> 16) & 0xFF);
        ipInt[1] = (int) ((ip >> 8) & 0xFF);
        ipInt[0] = (int) (ip & 0xFF);
        return Integer.toString(ipInt[0]) + "."
                + Integer.toString(ipInt[1]) + "."
                + Integer.toString(ipInt[2]) + "."
                + Integer.toString(ipInt[3]);
    }
}
