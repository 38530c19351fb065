/*
 * Pops up a list of account labels, reports the tapped row's position to the owning activity's
 * changeAccount, then closes itself. The caller must call setAccounts before showing it, since
 * that sets both the adapter and the click listener.
 */
package com.midero.wellaBex.ui.order.request;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midero.wellaBex.R;

public class OrderResAccountsPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	
    private OrderResBaseActivity m_parent;
    private ListView m_listViewAccounts;

    public OrderResAccountsPopupWindow( View contentView , int w , int h , boolean focusable , OrderResBaseActivity orderResBaseActivity ) {
    	
        super( contentView , w , h , focusable );
        setContentView( contentView );
        
        // The list must be inside the content view passed in, because the lookup searches only
        // that view.
        m_listViewAccounts = ( ListView ) contentView.findViewById( R.id.wellabex_order_res_activity_accounts_popup_window_accounts_listview );
        m_parent = orderResBaseActivity;
    }

    // 設置帳號
    public void setAccounts( Context context , String[] arAccounts ) {
    	
    	 ArrayAdapter<String> adapterAccounts = new ArrayAdapter<String>( context , android.R.layout.simple_list_item_1 , arAccounts );
    	 m_listViewAccounts.setAdapter( adapterAccounts );
    	 m_listViewAccounts.setOnItemClickListener( this );
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {

		// The position is the index into the array given to setAccounts, and dismiss runs only
		// after the callback returns.
		m_parent.changeAccount( position );
		dismiss();
	}
}
