/*
 * Keeps one shared int constant, 101, for activity result matching.
 */
package com.midero.wellaBex.viewShare;

public class Activity_View_Result_Code {
	public static final int Cate_Log_Activity_Result = 101;
	
}
