/*
 * Callback pair: one receives the chosen item string, the other reports cancel.
 */
package com.weltero.android.ui;

public abstract interface OnAutoSearchListDialogClickListener
{

    public abstract void onListViewItemClick(String item);

    public abstract void onCancelClick(); 
}
