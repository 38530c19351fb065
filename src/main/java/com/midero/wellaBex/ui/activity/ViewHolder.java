package com.midero.wellaBex.ui.activity;

import android.widget.TextView;

/**
 * Holds four text views of a row so they are found once.
 */
class ViewHolder {

	TextView textViewTodo = null;
	TextView textViewDate = null;
	TextView textViewEvent = null;
	TextView textViewArrow = null;
}
