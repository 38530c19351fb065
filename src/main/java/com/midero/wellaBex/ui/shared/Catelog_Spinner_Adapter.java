/*
 * Backs a spinner with a symbol category's list and shows each symbol's name. For ids starting
 * with "6D", a name whose last two characters are a month letter and a year digit is rewritten
 * with a full year and a two-digit month. getView takes the year from the current clock and that
 * digit, and maps the letter to a month. It shows the raw name when the id does not qualify or
 * parsing throws.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.quoteview.custom.RequestSymbolCateInfo;
import com.midero.wellaBex.ui.quoteview.custom.SymbolCateObj;

import java.util.Date;

public class Catelog_Spinner_Adapter extends BaseAdapter {
    Context context;
    RequestSymbolCateInfo data;

    public Catelog_Spinner_Adapter(Context cont, RequestSymbolCateInfo data) {
        context = cont;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The size is read from data on every call, so the spinner follows the list as it is now;
        // data must be non-null.
        return data.getSymbols().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getSymbols().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a different symbol once the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused; inflation uses
        // the application context.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.wellabex_spinner_format, null);
        TextView mTextView = (TextView) v.findViewById(R.id.text_view_spinner);
        String symbolId = data.getSymbols().get(position).m_strSymbolID;
        String symbolname = data.getSymbols().get(position).m_strSymbolName;
        String symbolnameYear = null;
        Date d = new Date();
        // Only ids longer than two characters are examined, so an id of exactly "6D" shows the raw
        // name.
        if (symbolId.length() > 2) {
            if (symbolId.substring(0, 2).equals("6D")) {
                try {
                    int currentYear;
                    // The name's last character is parsed as a year digit; a non-digit makes
                    // parseInt throw, and the catch below then shows the raw name.
                    int textViewYear = Integer.parseInt(symbolname.substring(symbolname.length() - 1, symbolname.length()));
                    // Date.getYear counts from 1900, so adding 1900 gives the calendar year.
                    currentYear = Integer.valueOf(d.getYear()) + 1900;
                    // When the digit differs from the current year's last digit, the decade is
                    // kept and the units are replaced. Example in 2024: digit 5 gives 2025, digit
                    // 3 gives 2023, and digit 4 leaves 2024.
                    if (currentYear % 10 != textViewYear) {
                        if (textViewYear != 0) {
                            currentYear = currentYear - currentYear % 10 + textViewYear;
                        } else {
                            // A digit of 0 moves to the next decade instead: in 2024 it gives
                            // 2030.
                            currentYear = currentYear - currentYear % 10 + 10;
                        }
                    }
                    // 期貨月份代碼轉換為月份
                    if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("F")) {
                        symbolnameYear = "/01";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("G")) {
                        symbolnameYear = "/02";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("H")) {
                        symbolnameYear = "/03";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("J")) {
                        symbolnameYear = "/04";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("K")) {
                        symbolnameYear = "/05";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("M")) {
                        symbolnameYear = "/06";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("N")) {
                        symbolnameYear = "/07";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("Q")) {
                        symbolnameYear = "/08";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("U")) {
                        symbolnameYear = "/09";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("V")) {
                        symbolnameYear = "/10";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("X")) {
                        symbolnameYear = "/11";
                    } else if (symbolname.substring(symbolname.length() - 2, symbolname.length() - 1).equals("Z")) {
                        symbolnameYear = "/12";
                    }
                    // Drops the two code characters and appends the year and month. Example in
                    // 2024: "ABCH5" becomes "ABC2025/03". A name shorter than two characters
                    // throws in the substring calls and falls back to the raw name.
                    symbolname = symbolname.substring(0, symbolname.length() - 2) + String.valueOf(currentYear) + symbolnameYear;
                    mTextView.setText(symbolname);
                } catch (Exception e) {
                    mTextView.setText(data.getSymbols().get(position).m_strSymbolName);
                }
            } else {
                mTextView.setText(data.getSymbols().get(position).m_strSymbolName);
            }

        } else {
            mTextView.setText(data.getSymbols().get(position).m_strSymbolName);
        }
        return v;
    }
}
