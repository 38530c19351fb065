/*
 * Lets the user view, load and add price alerts for symbols of the two services in ServiceMap,
 * with the alert list itself held by the server. Each resume asks FGManager for the client's list
 * and shows a progress dialog, and OnNotifyListRecovery later swaps in the reply. Adding an alert
 * appends it to the list and sends the whole list back through UpdateNotifyList; the
 * acknowledgement in OnNotifyListUPDATERecovery triggers a fresh fetch. The form is filled by
 * setItemView from three sources: the intent extras, a symbol picked in the search popup (via
 * m_handler), or a tapped row. The activity, its adapter and the add handler all work on one
 * ArrayList object, so a row removed in the adapter is also missing from the next list sent.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.NotifyItem;
import com.midero.aBkManager.request.RecoveryNotifyListInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.stocksearchView.StockSearch_PopupWindow;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.utility.SysUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles clicks on its own buttons and on list rows; the adapter handles clicks on the rows'
 * remove buttons.
 */
public class PriceAlert_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener  {
	
	/**
	 * Spinner labels for the comparison; positions 0 and 1 match the byte codes 0x0 and 0x1 stored
	 * in NotifyItem.m_Comparsion and shown through ConditionMap.
	 */
	private static final String[] CONDITION = new String[] {">=","<="};
	/**
	 * Spinner labels for the watched price field; positions 0, 1 and 2 map to NotifyID[3],
	 * NotifyID[4] and NotifyID[5] when adding, and back again when loading.
	 */
	private static final String[] ITEMNO = new String[] {"成交價","買價","賣價"};
	/**
	 * Notification type codes; only indexes 3 to 5 can be created on this screen, and the others
	 * only get labels in NotifyIDMap for items the server returns.
	 */
	private static final short NotifyID[] = new short[] {0x65,0x66,0x67,0xC9,0xCA,0xCB,0xCC,0x12D};
	
	@SuppressLint("UseSparseArrays")
	private static HashMap<Byte, String> ConditionMap = new HashMap<Byte, String>(){{
		put((byte)0x0,">=");
		put((byte)0x1,"<=");
	}};	
	
	@SuppressLint("UseSparseArrays")
	private static HashMap<Byte, String> ServiceMap = new HashMap<Byte, String>(){{
		put((byte)0x10,"台灣\u8a3c\u52b5");
		put((byte)0x7A,"台灣興櫃");
	}};
	
	/**
	 * Symbol from the intent; OnNotifyListRecovery also gives its name to reply items that carry
	 * this symbol ID.
	 */
	private String m_strSymbolID = "";
	private String m_strSymbolName = "";
	private int m_iServiceID;
	
	/**
	 * Kept so progressDialogShow does not stack dialogs; null whenever none has been created since
	 * the last dismiss.
	 */
	private ProgressDialog m_ProgressDialog=null;

	private ImageButton b_return=null;
	private ImageButton b_search=null;
	private Button b_edit=null;
	private Button b_add=null;
	
	private Spinner m_SpinnerItemNo = null;
    private Spinner m_SpinnerCondition = null;
	private TextView m_TextViewServiceid = null;
    private TextView m_TextViewSymbolid = null;
    private TextView m_TextViewSymbolName = null;

	private EditText m_EditTextValue = null;
	
	private ListView m_ListViewPriceAlert = null;
	private PriceAlertListAdapter m_PriceAlertListAdapter = null;
	/**
	 * One list object, shared with the adapter and sent whole to the server on add; it is replaced
	 * by the reply list on each recovery.
	 */
	private ArrayList<NotifyItem> m_ArrayListPriceAlert = new ArrayList<NotifyItem>();
	
	private StockSearch_PopupWindow m_StockSearch_PopupWindow = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		   
        
        Bundle bundle = this.getIntent().getExtras();
        // The intent must carry extras; a missing serviceid reads as 0, which setItemView treats
        // as leaving the service label unchanged.
        m_iServiceID=bundle.getInt("serviceid");
		m_strSymbolID=bundle.getString("symbolid");
		m_strSymbolName=bundle.getString("symbolname");
        
        initLayout();
	}
	
	@SuppressLint("HandlerLeak")
	Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){				
				case ViewHandlerDefine.OrderSymbolSelect:{
					if(m_StockSearch_PopupWindow!=null && m_StockSearch_PopupWindow.isShowing())
						m_StockSearch_PopupWindow.dismiss();
					
					SymbolObj symbolobj=(SymbolObj)msg.obj;
					
					// Only the two services in ServiceMap are accepted; the -1 arguments reset
					// price field, comparison and value to their defaults. Any other service gets
					// a toast saying only Taiwan stocks are supported.
					if(symbolobj.m_byServiceID==(byte)0x10 || symbolobj.m_byServiceID==(byte)0x7A){
						setItemView(symbolobj.m_byServiceID, symbolobj.m_strSymbolID, symbolobj.m_strSymbolName,(short)-1,(byte)-1,-1);
					}else{
						Toast.makeText(PriceAlert_Activity.this, "目前只支援台股", Toast.LENGTH_LONG).show();
					}
				}
				break;
				default:
					super.handleMessage(msg);
					break;
			}
		}		
	};
	
	// Looks up the service ID for a service name; falls back to the last key checked
	private byte ServiceMapGetKey(String value) {
		Iterator<Map.Entry<Byte, String>> iter = ServiceMap.entrySet().iterator();
		Byte return_key = (byte)0x10;
		String temp_value;
		
		// Values are compared after trim; the key is assigned before the test, so on a match the
		// loop exits holding that entry's key.
		while (iter.hasNext()) {
			Map.Entry<Byte, String> entry = iter
					.next();
			return_key = entry.getKey();
			temp_value = entry.getValue();

			if (temp_value.trim().equals(value))
				break;
		}

		return return_key;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initLayout() {
		setContentView(R.layout.wellabex_pricealert_activity);
		
		b_return=(ImageButton) findViewById(R.id.imageButton_return);
		b_return.setOnClickListener(this);
		b_search=(ImageButton) findViewById(R.id.imageButton_search);
		b_search.setOnClickListener(this);
		
		m_SpinnerItemNo = (Spinner) findViewById(R.id.spinner1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.wellabex_spinner, ITEMNO);
        adapter.setDropDownViewResource(R.layout.wellabex_stockselect_spinner_format);
        m_SpinnerItemNo.setAdapter(adapter);
        
        m_SpinnerCondition = (Spinner) findViewById(R.id.spinner2);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.wellabex_spinner, CONDITION);
        adapter1.setDropDownViewResource(R.layout.wellabex_stockselect_spinner_format);
        m_SpinnerCondition.setAdapter(adapter1);
        
        m_TextViewServiceid = (TextView)findViewById(R.id.textView11);
        m_TextViewSymbolid = (TextView)findViewById(R.id.textView3);
        m_TextViewSymbolName = (TextView)findViewById(R.id.textView5);
        
        m_EditTextValue = (EditText)findViewById(R.id.editText1);
	
        b_edit=(Button) findViewById(R.id.button1);
		b_edit.setOnClickListener(this);
		b_add=(Button) findViewById(R.id.button2);
		b_add.setOnClickListener(this);
		
		m_ListViewPriceAlert=(ListView)findViewById(R.id.listView1);
		m_ListViewPriceAlert.setOnItemClickListener(this);		

		// Shows the intent's symbol with the first price field, >= and an empty value.
		setItemView(m_iServiceID, m_strSymbolID, m_strSymbolName,(short)-1,(byte)-1,-1);
		
		m_PriceAlertListAdapter = new PriceAlertListAdapter(m_ArrayListPriceAlert);
		m_ListViewPriceAlert.setAdapter(m_PriceAlertListAdapter);
	}
	
	/**
	 * A ServiceID of 0, or a null symbol ID or name, leaves that label as it was; -1 for NotifyID,
	 * Comparsion or CompareValue selects the defaults.
	 */
	private void setItemView(int ServiceID, String SymbolID, String SymbolName,short NotifyID,byte Comparsion,float CompareValue){
		if(ServiceID!=0)
			m_TextViewServiceid.setText(ServiceMap.get((byte)ServiceID));
		if(SymbolID!=null)
			m_TextViewSymbolid.setText(SymbolID);
		if(SymbolName!=null)
			m_TextViewSymbolName.setText(SymbolName);
		
		// Example: 0xCA (NotifyID[4]) selects position 1, while -1 and codes outside indexes 3 to
		// 5, such as 0x65, fall back to position 0.
		if(NotifyID==-1){
			m_SpinnerItemNo.setSelection(0);
		}else if(NotifyID==PriceAlert_Activity.NotifyID[3]){
			m_SpinnerItemNo.setSelection(0);
		}else if(NotifyID==PriceAlert_Activity.NotifyID[4]){
			m_SpinnerItemNo.setSelection(1);
		}else if(NotifyID==PriceAlert_Activity.NotifyID[5]){
			m_SpinnerItemNo.setSelection(2);
		}else{
			m_SpinnerItemNo.setSelection(0);
		}
		
		// 0x1 selects <=; -1, 0x0 and any other code select >=.
		if(Comparsion==-1){
			m_SpinnerCondition.setSelection(0);
		}else if(Comparsion==0x0){
			m_SpinnerCondition.setSelection(0);
		}else if(Comparsion==0x1){
			m_SpinnerCondition.setSelection(1);
		}else{
			m_SpinnerCondition.setSelection(0);
		}
		
		// A value of -1 or below clears the box; otherwise the float is shown through string
		// concatenation, so 55f appears as 55.0.
		if(CompareValue<=-1){
			m_EditTextValue.setText("");
		}else{
			m_EditTextValue.setText(""+CompareValue);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		m_EditTextValue.clearFocus();

		// Fetches on every resume, including the first, since onCreate does not request the list.
		requestNotifyList();
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}
	
	/**
	 * Row labels for each notification code; a code missing from the map gives null, which the row
	 * text prints as "null".
	 */
	private static HashMap<Short, String> NotifyIDMap = new HashMap<Short, String>() {{
        put(NotifyID[0],"加權指數開盤");
        put(NotifyID[1],"加權指數收盤");
        put(NotifyID[2],"加權指數漲跌2%");
        put(NotifyID[3],"成交價");
        put(NotifyID[4],"買價");
        put(NotifyID[5],"賣價"); 
        put(NotifyID[6],"漲跌停"); 
        put(NotifyID[7],"成交量"); 
    }};
	
	private void progressDialogShow() {
		// Builds a new dialog only when none exists or the current one is hidden, so repeated
		// requests show a single dialog; the last argument makes it cancelable.
		if(m_ProgressDialog==null)
			m_ProgressDialog = ProgressDialog.show(this,"等待資料","等待資料回補中",true,true);
		else{
			if(m_ProgressDialog.isShowing()==false)
				m_ProgressDialog = ProgressDialog.show(this,"等待資料","等待資料回補中",true,true);
		}
	}

	private void progressDialogDismiss() {
		if (m_ProgressDialog != null) {
			// Nulling the reference makes the next progressDialogShow build a new dialog.
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> v, View view, int position, long id) {
		// Loads the tapped alert's fields into the form; nothing is sent.
		NotifyItem temp=m_ArrayListPriceAlert.get(position);
		setItemView(temp.m_ServiceID, temp.m_SymbolID, temp.m_SymbolName, temp.m_NotifyID, temp.m_Comparsion, temp.m_CompareValue);
	}
	
	/**
	 * Renders the shared alert list and removes a row when its remove button is tapped.
	 */
	public class PriceAlertListAdapter extends BaseAdapter implements
			View.OnClickListener {
		private LayoutInflater m_ListInflater = LayoutInflater.from(PriceAlert_Activity.this);
		/**
		 * The activity assigns this field directly after each recovery, so the adapter follows the
		 * new list.
		 */
		private ArrayList<NotifyItem> m_ArrayList;
		/**
		 * Holds the row last bound; getView reassigns it on every call.
		 */
		private EditViewHolder m_holder;

		public PriceAlertListAdapter(ArrayList<NotifyItem> arrayList) {
			super();
			m_ArrayList = arrayList;
		}

		public int getCount() {
			return m_ArrayList != null ? m_ArrayList.size(): 0;
		}

		public Object getItem(int position) {
			return m_ArrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private class EditViewHolder {			
			public ImageButton imageButtonRemove;
			public TextView textViewSymbolName;
			public TextView textViewMove;
		}
		
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row inflates the layout and registers this adapter as the remove button's
			// listener once; a recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				m_holder = new EditViewHolder();
				convertView = m_ListInflater.inflate(R.layout.wellabex_listview_pricealert_list_format, null);								
				m_holder.imageButtonRemove = (ImageButton) convertView.findViewById(R.id.imageButton1);
				m_holder.textViewSymbolName = (TextView) convertView.findViewById(R.id.textView1);
				m_holder.imageButtonRemove.setOnClickListener(this);
				convertView.setTag(m_holder);
			} else {
				m_holder = (EditViewHolder) convertView.getTag();
			}

			// Example: a symbol named X with code 0xC9, comparison 0 and value 100f reads "X 成交價
			// >= 100.0".
			m_holder.textViewSymbolName.setText(m_ArrayList.get(position).m_SymbolName+
					" "+NotifyIDMap.get(m_ArrayList.get(position).m_NotifyID)+
					" "+ConditionMap.get(m_ArrayList.get(position).m_Comparsion)+
					" "+m_ArrayList.get(position).m_CompareValue
					);
			m_holder.imageButtonRemove.setTag(null);
			// Recycled rows share one listener, so the button carries its current position for
			// onClick to read back.
			m_holder.imageButtonRemove.setTag(position);
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
		
			int position = (Integer) v.getTag();
            int ID = v.getId();          
            
    		switch (ID) {
    			case R.id.imageButton1 : {    			
					// This changes only the shared list, so the server sees the removal with the
					// next full list sent on add.
					m_ArrayList.remove(position);					
					notifyDataSetChanged();		    			
    			}
    			break;
    		}	
    	}
	}
	
	@Override
	public void onClick(View v) {
		int ID=v.getId();
		switch(ID)
		{			
		case R.id.imageButton_return:
		{
			finish();
		}
		break;
		case R.id.imageButton_search:
		{
			// A new popup is built on each tap, and it reports the chosen symbol to m_handler.
			m_StockSearch_PopupWindow = new StockSearch_PopupWindow(PriceAlert_Activity.this, m_handler,false);
			m_StockSearch_PopupWindow.showAtLocation(b_search, Gravity.CENTER,
					0, 0);
		}
		break;
		case R.id.button2:
		{
			NotifyItem temp=new NotifyItem();
			
			try{
				// This first parse only rejects a non-numeric value before anything is built.
				Float.parseFloat(m_EditTextValue.getText().toString());
			}catch (Exception e) {			
				Toast.makeText(PriceAlert_Activity.this, "請輸入正確的數值",Toast.LENGTH_LONG).show();
				return;
			}		
			
			try{
				// The service ID is recovered from the label text through the reverse ServiceMap
				// lookup.
				temp.m_ServiceID = ServiceMapGetKey(m_TextViewServiceid.getText().toString());
				temp.m_SymbolID = m_TextViewSymbolid.getText().toString();
				temp.m_SymbolName = m_TextViewSymbolName.getText().toString();
				
				if((m_SpinnerItemNo.getSelectedItemPosition())==0)
					temp.m_NotifyID = NotifyID[3];
				else if((m_SpinnerItemNo.getSelectedItemPosition())==1)
					temp.m_NotifyID = NotifyID[4];
				else if((m_SpinnerItemNo.getSelectedItemPosition())==2)
					temp.m_NotifyID = NotifyID[5];
				
				// Position 1 stores 0x1 (<=); any other position stores 0x0 (>=).
				if((m_SpinnerCondition.getSelectedItemPosition())==0)
					temp.m_Comparsion = 0x0;
				else if((m_SpinnerCondition.getSelectedItemPosition())==1)
					temp.m_Comparsion = 0x1;
				else
					temp.m_Comparsion = 0x0;
				
				temp.m_CompareValue = Float.parseFloat(m_EditTextValue.getText().toString());
				
			}catch (Exception e) {
				// A failure here is only logged; the item is still added with whatever fields were
				// set.
				Log.e("error","NotifyItem Error"+e.toString());
			}
			
			m_ArrayListPriceAlert.add(temp);
			
			int iClientID=0;
			try{
				// A missing or non-numeric client ID leaves 0.
				iClientID=Integer.parseInt(SysUtility.GetInstance().getClientInfo().ClientId);
			}catch (Exception e) {
			}
			
			// Sends the whole list, not just the new item; OnNotifyListUPDATERecovery then fetches
			// it again.
			FGManager.getInstance().UpdateNotifyList(iClientID, m_ArrayListPriceAlert);
			
			progressDialogShow();
		}
		break;
		}
	}
	
	@Override
	protected void onSymbolKeywordRecovery(RecoverySymbolKeywordInfo info) {
		// Passes keyword search results to the popup while it is on screen.
		if(m_StockSearch_PopupWindow.isShowing())
			m_StockSearch_PopupWindow.onSymbolKeywordRecovery(info);
	}
	
	@SuppressLint("HandlerLeak")
	private void requestNotifyList() {
		int iClientID=0;
		try{
			iClientID=Integer.parseInt(SysUtility.GetInstance().getClientInfo().ClientId);
		}catch (Exception e) {
		}
		
		// The reply arrives later through OnNotifyListRecovery, which also closes the dialog.
		FGManager.getInstance().GetNotifyList(iClientID);		

		progressDialogShow();
	}
	
	protected void OnNotifyListRecovery(RecoveryNotifyListInfo info){
		progressDialogDismiss();
		// The reply's items carry no name (ID, service, symbol, value, comparison, as sent): each
		// takes the name this screen knows for its symbol, its own or one of the items it held.
		HashMap<String, String> names = new HashMap<String, String>();
		for (NotifyItem item : m_ArrayListPriceAlert)
			names.put(item.m_SymbolID, item.m_SymbolName);
		// The intent's symbol is put last, so for the same ID its name wins over a held item's
		// name.
		names.put(m_strSymbolID, m_strSymbolName);
		for (NotifyItem item : info.m_listNotifyItems)
			item.m_SymbolName = names.get(item.m_SymbolID);
		// The reply list becomes the shared list, and the adapter is pointed at the same object,
		// so later removes and adds act on the server's items.
		m_ArrayListPriceAlert=info.m_listNotifyItems;		
		m_PriceAlertListAdapter.m_ArrayList=m_ArrayListPriceAlert;
		m_PriceAlertListAdapter.notifyDataSetChanged();		
	}
	
	protected void OnNotifyListUPDATERecovery(){
		progressDialogDismiss();

		// After the server accepts an update, the list is fetched again so the screen shows what
		// the server stored.
		requestNotifyList();
	}
}
