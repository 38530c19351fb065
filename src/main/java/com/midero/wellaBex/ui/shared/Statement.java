/*
 * Singleton that records whether the statement was confirmed, stored as a small text file in the
 * directory given to setFilePath. setFilePath must be called first. setStatementConfirmed writes a
 * fixed marker line, and isStatementConfirmed reads the whole file and returns true if the text
 * contains "TRUE".
 */
package com.midero.wellaBex.ui.shared;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Statement {
	private static Statement mInst = new Statement();
	
	final static String FILE_NAME = "statement";
	final static String EXT = ".txt";
	
	private Statement () {}
	public static Statement getInstance() {return mInst;}
	
	String m_strFilePath = null;
	
	public void setFilePath(String strFilePath)
	{
		m_strFilePath = strFilePath + File.separator + FILE_NAME + EXT;
	}
	
	public boolean isStatementConfirmed()
	{
		boolean bConfirmed = false;
		// If setFilePath was never called, the path is null and new File(null) throws
		// NullPointerException.
		File file = new File(m_strFilePath);
		byte[] byBuf = new byte[1024];
		int iLen = 0;
		StringBuilder sb = new StringBuilder();
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(m_strFilePath);
				for (iLen = in.read(byBuf); iLen > 0; iLen = in.read(byBuf)) {
					sb.append(new String(byBuf, 0, iLen));
				}
				in.close();
			} catch (FileNotFoundException e) {
				// Read errors are only logged. Any text read before the error is still checked for
				// "TRUE".
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A missing file returns false.
			if (sb.toString().contains("TRUE"))
				bConfirmed = true;
		}
		return bConfirmed;
	}
	
	public void setStatementConfirmed()
	{
		String strBuf = "isStatementConfirmed=TRUE";
		OutputStream out;
		try {
			// Overwrites any existing file. Failures are only logged, so the confirmation may not
			// be saved.
			out = new BufferedOutputStream(new FileOutputStream(m_strFilePath));
			out.write(strBuf.getBytes());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
