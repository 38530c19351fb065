/*
 * Keeps the typed text in realId while masking what the field shows. Each edit is copied into
 * realId by putting source[start,end) in place of realId's dstart..dend. Non-empty input at
 * position 6 or later is shown as "*". Returning null keeps the input as typed.
 */
package com.weltero.android.page.account;

import android.text.InputFilter;
import android.text.Spanned;

import com.weltero.util.Utility;

public class IDInputFilter implements InputFilter{

	/**
	 * The substring offsets assume realId matches the field's current text. A dstart beyond its
	 * length throws.
	 */
	public String realId = new String();
	
	public IDInputFilter(String id){
		if(id != null){
			realId = id; 
		}
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) { 
		
		Utility.Log("[IDInputFilter] filter"+ 
				" source="+source+
				" start="+start+
				" end="+end+
				" dest="+dest+
				" dstart="+dstart+
				" dend="+dend);
		
		// Insertions go in at dstart. Deletions and replacements swap dstart..dend for the source.
		if(dstart==dend){
			// Deleting position 3 of "A1234567" gives "A12"+""+"4567" = "A124567".
			realId = realId.substring(0, dstart) + source.subSequence(start, end) + realId.substring(dend); 
		} 
		if(dstart<dend){
			realId = realId.substring(0, dstart) + source.subSequence(start, end) + realId.substring(dend);
		}  
		Utility.Log("[IDInputFilter] realId="+realId); 
		
		CharSequence rtnValue = null;
		if(source.length()>0){
			if(dstart>=6){
				Utility.Log("[IDInputFilter] realId="+realId); 
				rtnValue = "*"; 
			} 
		}
		return rtnValue;
	} 
}
