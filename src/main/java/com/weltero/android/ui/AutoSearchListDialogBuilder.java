/*
 * Builds a dialog with a text box above an ImageListView of strings, plus a Cancel button. Typing
 * in the box rebuilds the shown list in onTextChanged, keeping only matching items, and records in
 * m_bIsFiltered whether any input is present. onItemClick hides the soft keyboard and reports the
 * tapped string to the listener. It takes the string from the filtered copy when input is present
 * and from the full list otherwise, so positions always index the list on screen. Cancel reports
 * onCancelClick; a null listener silences both callbacks.
 */
package com.weltero.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.page.MainPage;

import java.util.ArrayList;
import java.util.Iterator;

public class AutoSearchListDialogBuilder extends AlertDialog.Builder implements AdapterView.OnItemClickListener, TextWatcher
{
	private ImageListView m_listView;
	private MainPage m_mainPage;
	/**
	 * Full item list as passed in; filtering works on clones, so this list is never altered here.
	 */
	private ArrayList<String> m_arStrItems;
	private EditText m_etInput;
	private OnAutoSearchListDialogClickListener m_onAutoSearchListDialogClickListener;
	private DialogInterface.OnClickListener m_onCancelClickListener;
	/**
	 * True while the input box is non-empty; tells onItemClick which list its positions refer to.
	 */
	private boolean m_bIsFiltered;
	/**
	 * Items shown after the last text change; null until the user first types.
	 */
	private ArrayList<String> m_arTempStrItems;

	/**
	 * The context must be a MainPage, since it is cast and used for its width and its system
	 * services.
	 */
	public AutoSearchListDialogBuilder(Context context, String strTitle, ArrayList<String> arStrItems, OnAutoSearchListDialogClickListener onAutoSearchListDialogClickListener) 
	{
		super(context);
		m_mainPage = (MainPage) context;
		m_arStrItems = arStrItems;
		m_onAutoSearchListDialogClickListener = onAutoSearchListDialogClickListener;

		m_bIsFiltered = false;

		String[] strItems = new String[m_arStrItems.size()];
		m_arStrItems.toArray(strItems);

		super.setTitle(strTitle);

		m_listView = new ImageListView(m_mainPage);

		LinearLayout linearLayoutRoot = new LinearLayout(m_mainPage);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRoot.setBackgroundColor(Color.WHITE);

		m_etInput = new EditText(m_mainPage);
		m_etInput.setHint("請輸入");
		m_etInput.setSingleLine(true);
		m_etInput.setWidth(m_mainPage.width-30);
		m_etInput.addTextChangedListener(this);
		linearLayoutRoot.addView(m_etInput);
		
		m_listView = new ImageListView(m_mainPage);
		m_listView.setTexts(strItems);
		m_listView.setHeight(60);
		m_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_listView.setTextSize(Configuration.bodySize);
		m_listView.setOnItemClickListener(this);
		m_listView.setWidth(m_mainPage.width-30);
		linearLayoutRoot.addView(m_listView);
		
		super.setView(linearLayoutRoot);

		m_onCancelClickListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (m_onAutoSearchListDialogClickListener != null) 
				{
					m_onAutoSearchListDialogClickListener.onCancelClick();
				}						
			}
		};
		super.setNegativeButton("取消", m_onCancelClickListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		InputMethodManager imm = (InputMethodManager)m_mainPage.getSystemService(Context.INPUT_METHOD_SERVICE);           
		imm.hideSoftInputFromWindow(m_etInput.getWindowToken(),0);

		// Positions follow the list currently on screen, which is the filtered copy whenever the
		// box holds text.
		if (m_onAutoSearchListDialogClickListener != null) 
		{
			if (m_bIsFiltered)
			{
				m_onAutoSearchListDialogClickListener.onListViewItemClick(m_arTempStrItems.get(position));
			}
			else
			{
				m_onAutoSearchListDialogClickListener.onListViewItemClick(m_arStrItems.get(position));
			}
		}				
	}

	@Override	
	public void afterTextChanged(Editable s) 
	{		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{		
	}

	/**
	 * Any change, including clearing the box, rebuilds the shown list from a fresh clone of the
	 * full list.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		if (s.toString().length() == 0)
		{
			m_bIsFiltered = false;
		}
		else
		{
			m_bIsFiltered = true;
		}
		
		// Keep only the items that contain the upper-cased input
		String strKeyin = s.toString().toUpperCase();
		// ArrayList.clone is shallow, so removing from the copy leaves m_arStrItems intact.
		// Matching is case-sensitive against the upper-cased input: typing ab keeps an item
		// containing AB but drops one containing only abc. Empty input keeps every item, because
		// contains of an empty string is true.
		m_arTempStrItems = (ArrayList<String>) m_arStrItems.clone();
		Iterator<String> iterator = m_arTempStrItems.iterator();
		String strCode;
		while (iterator.hasNext()) 
		{
			strCode = iterator.next();
			if (strCode.contains(strKeyin)==false)
			{
				iterator.remove();
			}
		}

		String[] strItems = new String[m_arTempStrItems.size()];
		m_arTempStrItems.toArray(strItems);
		m_listView.setTexts(strItems);

		((BaseAdapter)m_listView.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Changes the list's text size only; the input box is not affected.
	 */
	public void setTextSize(int iSize)
	{
		m_listView.setTextSize(iSize);
	}
}
