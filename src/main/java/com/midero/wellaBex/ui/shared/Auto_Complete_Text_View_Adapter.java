package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The suggestion list of the search boxes: an ArrayAdapter, whose filter matches the typed prefix. */
public class Auto_Complete_Text_View_Adapter<T> extends ArrayAdapter<T> {

	public Auto_Complete_Text_View_Adapter(Context context, int textViewResourceId, T[] objects) {
		super(context, textViewResourceId, new ArrayList<T>());
		// The screens hand in null when the history table could not be read.
		if (objects != null)
			addAll(objects);
	}
}
