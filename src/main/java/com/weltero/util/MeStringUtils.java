/*
 * Byte and string helpers: hex encoding and decoding, an XOR checksum, searches for text between
 * two tags in strings or byte arrays, token splitting, literal replacement, and fixed-width
 * padding to strings or byte arrays. The byte-array getInBetween finds both tags with indexOf and
 * then decodes the bytes between them. convertIntToFixedLengthString relies on
 * replenishStringAtLeft, and the space-padding helpers delegate to the general padding methods.
 * All methods are static and keep no state between calls.
 */
package com.weltero.util;

import com.weltero.math.MathUtils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class MeStringUtils 
{
	//--------------------------------------------------------------------------
	// String Conversion
	//--------------------------------------------------------------------------
	public static String convertIntToFixedLengthString(int value, int length) {
		// Zero-pads on the left, e.g. 42 with length 5 gives "00042"; a longer number keeps only
		// its last length digits.
		return MeStringUtils.replenishStringAtLeft(Integer.toString(value), length, '0');
	}

	/**
	 * XORs every byte in [pos, pos+size); size 0 gives 0, and bytes 0x01 and 0x03 give 0x02.
	 */
	public static byte getChecksum(final byte[] data, final int pos, final int size) {

		byte checksum = 0;
		for(int i=pos; i<pos+size; i++)
		  checksum ^= data[i];

		return checksum;
	}
	
	/**
	 * Returns null when either tag is missing; dataLength is passed to indexOf as the exclusive
	 * end index, not as a count from dataOffset.
	 */
	public static String getInBetween(byte[] data, final int dataOffset, final int dataLength, final byte[] leftTag, final byte[] rightTag, final String encoding) throws UnsupportedEncodingException {

	   String value = null;
	   int leftTagPos = indexOf(data, leftTag, dataOffset, dataLength);
	   if (leftTagPos!=-1){						
		   int leftTagEndPos = leftTagPos + leftTag.length;
		   // The right tag is searched only after the left tag ends, so a right tag inside or
		   // before the left tag is never matched.
		   int rightTagPos = indexOf(data, rightTag, leftTagEndPos, dataLength);
		   if (rightTagPos != -1) {
		     int retrivedValueLength = rightTagPos - leftTagEndPos;
		 	 value = new String(data, leftTagEndPos, retrivedValueLength, encoding);
		   }
	   }
	   return value;
	}
	
	/**
	 * A naive scan: from each start i, it compares bytes while they match, and returns i once all
	 * of str has matched before endIndex.
	 */
	public static int indexOf(final byte[] context, final byte[] str, final int fromIndex, final int endIndex) {

		for(int i=fromIndex; i<endIndex; i++)
	    {
	       int j=0;
	       while (j+i<endIndex && context[j+i]==str[j]) {
	         j++;
	         if (j==str.length)
	           return i;
	       }
	    }
		return -1;
	}
	
	 public static String getInBetween(final byte[] data, final int dataOffset, final int dataLength, final String leftTag, final String rightTag) throws UnsupportedEncodingException {
		 return getInBetween(data, dataOffset, dataLength, leftTag.getBytes("UTF-8"), rightTag.getBytes("UTF-8"), "UTF-8");
	 }
	 
	 /**
	  * Returns null if either tag is absent; the right tag is looked for only after the end of the
	  * left tag.
	  */
	 public static String getInBetween(final String context, final int fromIndex, final String leftTag, final String rightTag) {		

		   String value = null;
		   int leftTagPos = context.indexOf(leftTag, fromIndex);
		   if (leftTagPos!=-1){						
			   int rightTagPos = context.indexOf(rightTag, leftTagPos+leftTag.length());
			   if (rightTagPos != -1) {
			     value = context.substring(leftTagPos+leftTag.length(), rightTagPos);
			   }
		   }
		   return value;
	 }
	 
	 /**
	  * Like getInBetween, but with no right tag it returns everything after the left tag instead
	  * of null.
	  */
	 public static String getInBetweenTilEnd(final String context, final int fromIndex, final String leftTag, final String rightTag) {		
		   String value = null;
		   int leftTagPos = context.indexOf(leftTag, fromIndex);
		   if (leftTagPos!=-1){						
		   			   int rightTagPos = context.indexOf(rightTag, leftTagPos+leftTag.length());
					   if (rightTagPos == -1) {
						   value = context.substring(leftTagPos+leftTag.length());
					   }
					   else {
					     value = context.substring(leftTagPos+leftTag.length(), rightTagPos);
					   }
		   }		   
		   return value;
	 }
	
	/**
	 * Returns the text from start up to the delimiter, or the whole rest of str when no delimiter
	 * follows.
	 */
	public static String nextToken(final String str, final char delim, final int start) {
		int delimPos = str.indexOf(delim, start);
		return (delimPos != -1)? str.substring(start, delimPos) : str.substring(start);
	}
	public static String nextToken(final String str, final String delim, final int start) {
		int delimPos = str.indexOf(delim, start);
		return (delimPos != -1)? str.substring(start, delimPos) : str.substring(start);
	}
	/**
	 * "a,b,c" with "," gives a, b, c; pos then advances past the token plus one character, so ",a"
	 * gives an empty token then "a", and a trailing delimiter adds no empty element.
	 */
	public static Vector parseToVector(final String str, final String delim) {
		
		Vector vector = new Vector();
		int stringLength = str.length();
		for(int pos = 0; pos+1 <= stringLength;) {
			String elementStr = MeStringUtils.nextToken(str, delim, pos);
			vector.addElement(elementStr);
			pos += elementStr.length()+1;
		}
		return vector;
	}
	
	/**
	 * Replaces each occurrence of the char with to; when none occurs, the same str is returned at
	 * once and no buffer is built.
	 */
	public static String replace(String str, char pattern, final String to)
    {
        // 如果没有这个字符串，则立即返回
        //
        if (str.indexOf(pattern) < 0) return str;
        StringBuffer rc = null;        
        int beginOfPattern;
        
        while ((beginOfPattern = str.indexOf(pattern)) >= 0)
        {
            if (rc == null) rc = new StringBuffer();
            // append the part before the pattern.
            //
            rc.append(str.substring(0, beginOfPattern));            
            // append the replacement.
            rc.append(to);
            // 得到剩下的字符串部分            
            str = str.substring(beginOfPattern + 1);
        } 
        if (rc != null)
        {
            rc.append(str);
            return rc.toString();
        }
        return str;
    }// end replace
	
	/**
	 * Matches find as literal text, not as a regex, and cuts str after each match so that replaced
	 * text is never searched again.
	 */
	public static String replaceAll(String str, String find, String newStr)
    {
        StringBuffer sBuffer = new StringBuffer();
        int beginOfPattern;
               
        while (true){
        	beginOfPattern = str.indexOf(find);
        	if (beginOfPattern!=-1){
        		sBuffer.append(str.substring(0, beginOfPattern)+newStr);
        		str = str.substring(beginOfPattern+find.length());        		
        	}
        	else {
        		sBuffer.append(str);
        		break;
        	}
        }
        return sBuffer.toString();
    }// end replaceAll

	 /**
	  * Return replenished byte array from a string at left with a given byte and length
	  * @param str
	  * @param length
	  * @param addingByte
	  * @return
	  */
	 public static byte[] replenishAtLeft(String str, int length, byte addingByte)
	 {
		 // When str is longer than length, nOfAddingBytes is negative and the second loop copies
		 // only the last length characters.
		 byte[] returnBytes = new byte[length];
		 int i=0;
		 int nOfAddingBytes = length - str.length();
		 for(; i<nOfAddingBytes; i++) {
			 returnBytes[i] = addingByte;
		 }
		 for(; i<returnBytes.length; i++) {
			 // The cast keeps only the low 8 bits of each char, so this suits single-byte
			 // characters.
			 returnBytes[i] = (byte)str.charAt(i-nOfAddingBytes);
		 }
		 return returnBytes;
	 } 
	 
	 public static byte[] replenishSpaceAtLeft(String str, int length) {
		 return replenishAtLeft(str, length, (byte)' ');
	 }
	  
	 /**
	  * Return a replenished byte array from a string at right with a given byte and length
	  * @param str
	  * @param length
	  * @return
	  */
	 public static byte[] replenishSpaceAtRight(String str, int length)
	 {
		 // Longer strings are cut to their first length characters; shorter ones are filled with
		 // spaces up to length.
		 byte[] returnBytes = new byte[length];
		 int i=0;
		 for(; i<str.length() && i<length; i++) {
			 returnBytes[i] = (byte)str.charAt(i);
		 }
		 for(; i<returnBytes.length; i++) {
			 returnBytes[i] = (byte)' ';
		 }
		 return returnBytes;
	 }
	 
	 /**
	  * Same rule as replenishAtLeft: pads on the left, or keeps the last length characters of a
	  * longer string.
	  */
	 public static String replenishStringAtLeft(String str, int length, char addingChar) 
	 {
		 StringBuffer buf = new StringBuffer(length);
		 int i=0;
		 int nOfAddingBytes = length - str.length();
		 for(; i<nOfAddingBytes; i++) {
			 buf.append(addingChar);
		 }
		 for(; i<length; i++) {
			 buf.append(str.charAt(i-nOfAddingBytes));
		 }
		 return buf.toString();
	 }
	 
	 /**
	  * Unlike replenishSpaceAtRight, a string longer than length is returned whole, not cut.
	  */
	 public static String replenishStringAtRight(String str, int length, char addingChar) 
	 {
		 StringBuffer buf = new StringBuffer(length);
		 int i=0;
		 for(; i<str.length(); i++) {
			 buf.append(str.charAt(i));
		 }
		 for(; i<length; i++) {
			 buf.append(addingChar);
		 }
		 return buf.toString();
	 }
	 
	 public static String replenishStringSpaceAtLeft(String str, int length) {
		 return replenishStringAtLeft(str, length, ' ');
	 }
	 
	 public static String replenishStringSpaceAtRight(String str, int length) {
		 return replenishStringAtRight(str, length, ' ');
	 }
	 
	 /**
	  * Strip Decimal Fraction
	  * remain fraction length digit.
	  * @param number
	  * @param fractionLength
	  * @return
	  */
	 public static String stripDecimalFraction(String number, int fractionLength) {		 
		 // Truncates, not rounds: "3.14159" with 2 has pos 1 and 5 fraction digits, so it becomes
		 // "3.14"; null or a number with no point comes back unchanged.
		 if (number!=null) {
			 int pos = number.indexOf(".");
			 if (pos>=0 && number.length()-pos-1>fractionLength) {
				 number = number.substring(0, pos+1+fractionLength);
			 }
		 }
		 return number;
	 }
	 
	 // 12345678 -----> \x12\x34\x56\x78
	 public static byte[] toBytesFromHexString(String str)
	 {
		 // Two hex digits make one byte; a trailing odd digit is ignored because of the integer
		 // division.
		 byte[] result = new byte[str.length()/2];
		 for(int i=0,p=0; i<result.length; i++,p+=2)
		 {
			 result[i] = (byte)Integer.parseInt(str.substring(p, p+2), 16);
		 }
		 return result;
	 }
	 
	 public static String toHexString(final byte[] bytes)
	 {
		 return toHexString(bytes, 0, bytes.length);
	 }
	 public static String toHexString(final byte[] bytes, final int offset, final int length)
	 {
		 StringBuffer str = new StringBuffer(length*2);
		 for(int i=offset; i<offset+length; i++)
		 {
			 byte b = bytes[i];
			 int value = MathUtils.toUnsignedByte(b);
			 // Pads with "0" when the value is below 16, so each byte takes two hex digits.
			 str.append((value<16)? "0" : "");
			 str.append(Integer.toHexString(value));
		 }
		 return str.toString();
	 }
}
