/*
 * Popup that lists account names. A tap reports the row's position to the
 * ChangeAccountClickListener given at construction and then closes the popup. setAccounts supplies
 * the names and the context and attaches the list adapter, so it must run before the list is
 * shown.
 */
package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.wellaBex.R;

public class ChangeAccountPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView m_listViewAccounts;
    private ChangeAccountClickListener m_changeAccountClickListener;
    private Context m_context;
    private String[] m_arAccounts;

    public ChangeAccountPopupWindow(View view, int width, int height, boolean focusable, ChangeAccountClickListener caoc) {
        super(view, width, height, focusable);
        m_changeAccountClickListener = caoc;
        setContentView(view);
        // The content view must contain a ListView with the id accounts_listview.
        m_listViewAccounts = (ListView) view.findViewById(R.id.accounts_listview);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup; older
        // Android versions ignore setOutsideTouchable when there is no background.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Each call replaces the names and the context and installs a new adapter over them.
     */
    public void setAccounts(Context context, String[] arAccounts) {
        m_context = context;
        m_arAccounts = arAccounts;

        AccountsBaseAdapter adapterAccounts = new AccountsBaseAdapter();
        m_listViewAccounts.setAdapter(adapterAccounts);
        m_listViewAccounts.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismiss, and the position it gets equals the index into the
        // accounts array.
        m_changeAccountClickListener.onAccountClick(position);
        dismiss();
    }

    class AccountsBaseAdapter extends BaseAdapter {
        TextView m_textViewAccount;

        @Override
        public int getCount() {
            return m_arAccounts.length;
        }

        @Override
        public Object getItem(int position) {
            return m_arAccounts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated only when convertView is null, and its TextView
            // is kept in the tag for later reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(m_context).inflate(
                        android.R.layout.activity_list_item, null);
                m_textViewAccount = (TextView) convertView
                        .findViewById(android.R.id.text1);
                convertView.setTag(m_textViewAccount);
            } else
                m_textViewAccount = (TextView) convertView.getTag();
            // Color, size and bold style are set again on every bind, so recycled rows look the
            // same as new ones.
            m_textViewAccount.setText(m_arAccounts[position]);
            m_textViewAccount.setTextColor(Color.CYAN);
            m_textViewAccount.setTextSize(20);
            m_textViewAccount.setTypeface(null, Typeface.BOLD);
            return convertView;
        }
    }
}
