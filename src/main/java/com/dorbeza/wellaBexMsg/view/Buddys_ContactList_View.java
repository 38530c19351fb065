/*
 * Shows the user's buddy list in a ListView, filters it by a search box, and reports choices to
 * the host screen through handler messages. The buddy lists come from the local database or a
 * contact search through IwmApiManger, and the inner SFriendListAdapter draws rows from whichever
 * list it was last given. m_bIsSearch decides whether the filtered or the full list is shown and
 * indexed, so clicks and deletes must use the same list the adapter holds. Server results come
 * back through OnHttpResponParseOk, which posts UI work to m_ViewHandler or m_BaseHandler instead
 * of touching widgets directly. m_byViewType picks between the editable contact list (TYPE_0) and
 * a bare pick list (TYPE_1).
 */
package com.dorbeza.wellaBexMsg.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wellabex.object.TheApp;

import com.midero.wellaBex.R;
import com.midero.utility.SysUtility;
import com.dorbeza.wellaBexMsg.Manager.BuddySimplify;
import com.dorbeza.wellaBexMsg.Manager.IwmApiManger;
import com.dorbeza.wellaBexMsg.Manager.IwmDefine;
import com.dorbeza.wellaBexMsg.Manager.IwmFGManger;
import com.dorbeza.wellaBexMsg.Manager.OnHttpReqParseListenr;

import java.util.ArrayList;

/**
 * Receives search text edits as a TextWatcher and buddy request results as an
 * OnHttpReqParseListenr.
 */
public class Buddys_ContactList_View extends LinearlayoutBase implements
		TextWatcher, OnHttpReqParseListenr {
	
	private Button 	   	m_btnGoback ;
	private ImageButton m_imbtnEdit ;
	private Button		m_btnAddFriend ;
	private Button 		m_btnSearchCancel ;
	private EditText	m_editSearch ;
	
	private ListView 						m_ListView ;
	/**
	 * Toggled between VIEW_TYPE_NORMAL and VIEW_TYPE_EDIT by showButton and pushed into the
	 * adapter, which shows or hides the per-row delete and nickname buttons accordingly.
	 */
	private Byte	 						m_byEditType = IwmDefine.VIEW_TYPE_NORMAL ;
	/**
	 * FRIEND_VIEW_TYPE_1 hides back and add, turns the edit button into a back action, and gives
	 * rows only a name; FRIEND_VIEW_TYPE_0 enables editing, swiping and server sync.
	 */
	private Byte							m_byViewType = IwmDefine.FRIEND_VIEW_TYPE_0 ;
	/**
	 * Set true on every search text change, even one that empties the box, and cleared only by the
	 * cancel button.
	 */
	private Boolean							m_bIsSearch  = false ;
	/**
	 * Replaced with a fresh list by ReadData; the adapter may hold this same object, so its
	 * deletions shrink this list too.
	 */
	private ArrayList<BuddySimplify>		m_onlineBuddies = new ArrayList<BuddySimplify>(); 
	private ArrayList<BuddySimplify>        m_filteredBuddyArray = new ArrayList<BuddySimplify>();
	private InputMethodManager				m_InputManager = null ;
	private SFriendListAdapter				m_sFriendAdapter  = null ;
	private AddBuddys_popwindows            m_PopupWindow     = null ;


	
	/**
	 * Leaves every view unbound; only the four-argument constructor inflates the layout and calls
	 * inilayout.
	 */
	public Buddys_ContactList_View(Context context) {
		super(context);
	}

	public Buddys_ContactList_View(Context context, Handler handler ,Byte byEditType ,Byte byViewType) {
		super(context);
		
		// These must be set before inilayout, which reads the view type for the TYPE_1 layout and
		// passes both types to the adapter.
		m_Context 			= context ;
		m_BaseHandler 		= handler ;
		m_byEditType 		= byEditType ;
		m_byViewType        = byViewType ;
		
		m_onlineBuddies.clear();
					
		inilayout();		
	}

	public Buddys_ContactList_View(Context context,AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * Inflates the layout, wires listeners, applies the TYPE_1 header changes, and binds an
	 * adapter to the still-empty buddy list; the rows appear once ReadData runs, for example from
	 * onResume.
	 */
	public void inilayout() {
		
		 m_InputManager = 	(InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		 
		 LayoutInflater.from(m_Context).inflate(R.layout.wellabex_msg_buddys_contactlist ,this);
		 
		 /* BakgroundLayout */
		 LinearLayout layout = (LinearLayout)this.findViewById(R.id.backgroundlayout);
		 // Clicks on the background reach onClick, which only hides the keyboard.
		 layout.setOnClickListener(this);
		 
		 m_btnGoback = (Button)this.findViewById(R.id.btn_friends_goback) ;
		 m_btnGoback.setOnClickListener(this);
		
		 m_imbtnEdit = (ImageButton)this.findViewById(R.id.imbtn_friend_edit);
		 m_imbtnEdit.setOnClickListener(this);

		 m_btnAddFriend = (Button)this.findViewById(R.id.btn_friends_add) ;
		 m_btnAddFriend.setOnClickListener(this);
		
		 m_btnSearchCancel = (Button)this.findViewById(R.id.btn_friends_search_cancel) ;
		 m_btnSearchCancel.setOnClickListener(this);
		
		 m_editSearch = (EditText)this.findViewById(R.id.edit_friend_search) ;
		 m_editSearch.addTextChangedListener(this);
		 m_editSearch.setOnClickListener(this);
		
		 if(m_byViewType == IwmDefine.FRIEND_VIEW_TYPE_1 )
		 {
			m_btnGoback.setVisibility(View.GONE);
			m_btnAddFriend.setVisibility(View.GONE);
			m_imbtnEdit.setImageResource(R.drawable.wellabex_order_operate_activity_cancel_button_selector);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			// Ten density-scaled pixels, e.g. 20 px at a scale density of 2.0.
			params.rightMargin = (int)(TheApp.getTheApp().getScaleDensity()*10);
			m_imbtnEdit.setLayoutParams(params);
		 }

		 // Starts with the cancel button hidden and the search box across the full width.
		 AdjustSearchBarPosition();

		 m_ListView = (ListView) this.findViewById(R.id.listView_friends_list);
		 m_ListView.setOnItemClickListener(this);

		 
		 // Returns false so the list still scrolls and handles item clicks after the keyboard is
		 // hidden.
		 m_ListView.setOnTouchListener(new OnTouchListener() {
			 @Override
			public boolean onTouch(View v, MotionEvent event) {
				HideKeyBoard();
				return false;
			}
		 });
		 
		 m_sFriendAdapter  = null ;
		 m_sFriendAdapter = new SFriendListAdapter(m_Context,m_onlineBuddies,m_byEditType,m_byViewType);
		 m_ListView.setAdapter(m_sFriendAdapter);
		
	}

	/**
	 * Runs a contact search on every edit and hands the results to the adapter, so the list shows
	 * only matches until cancel restores the full list.
	 */
	@Override
	public void afterTextChanged(Editable s) 
	{
		 String strSearch = s.toString() ;
		 IwmApiManger theApi = IwmApiManger.GetApi();
		 m_filteredBuddyArray = theApi.SearchContactInfo(strSearch);
		
		 m_bIsSearch = true ;
		
		 if(m_sFriendAdapter != null)
		 {
			 m_sFriendAdapter.SetItemList(m_filteredBuddyArray);
			 m_sFriendAdapter.notifyDataSetChanged() ;
		 }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{

	}


	/**
	 * On the first keystroke the cancel button is shown, the search box is narrowed to end left of
	 * it, and textView1 is re-anchored below the box; while the button is visible later edits
	 * change no layout.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		if(View.GONE == m_btnSearchCancel.getVisibility())
		{
			m_btnSearchCancel.setVisibility(View.VISIBLE);
		
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.LEFT_OF , m_btnSearchCancel.getId()) ;
			params.leftMargin = (int)(TheApp.getTheApp().getScaleDensity()*10);
			params.rightMargin =(int)(TheApp.getTheApp().getScaleDensity()*10) ;
			m_editSearch.setLayoutParams(params); 
			
			m_editSearch.requestFocus();
			TextView temp = (TextView)findViewById(R.id.textView1) ;
	
			RelativeLayout.LayoutParams TextView_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TextView_params.addRule(RelativeLayout.ALIGN_LEFT, m_editSearch.getId() ) ;
			TextView_params.addRule(RelativeLayout.BELOW , m_editSearch.getId()) ;
			temp.setLayoutParams(TextView_params) ;
		}
	}
	
	/**
	 * Reloads from the database and, for TYPE_0, asks the server for the buddy list only when not
	 * searching, so returning to the screen keeps the current search results.
	 */
	@Override
	public void onResume() 
	{
		IwmApiManger theApi = IwmApiManger.GetApi() ;
	    IwmFGManger.getInstance().SetIsExitApp(false);
	    
		if(!m_bIsSearch)
		{
			ReadData() ;
			UpdateListView();
		
			//向Server同步好友.
			if(m_byViewType == IwmDefine.FRIEND_VIEW_TYPE_0 )
			{
				theApi.SetHttpReqParseListenr(this);
				theApi.IwmGetBuddyReq();
			}
		}
		
		HideKeyBoard();
	}

	/**
	 * Dispatches on the clicked view's id; the background layout is compared with the resource id
	 * because no field holds it.
	 */
	@Override
	public void onClick(View v) 
	{

		int nVid = v.getId();
		
		if(nVid == m_btnGoback.getId())
		{
			HideKeyBoard() ;
			
			Message msg = m_BaseHandler.obtainMessage();
			msg.what = IwmDefine.BACK_TO;
			m_BaseHandler.sendMessage(msg);
		}
		else if(nVid == m_imbtnEdit.getId())
		{
			// Edit mode is entered only if the list on screen has rows, but may always be left;
			// e.g. in normal mode with a search that found 0 buddies the click is ignored.
			if(m_byViewType == IwmDefine.FRIEND_VIEW_TYPE_0)
			{
				if(m_byEditType != IwmDefine.VIEW_TYPE_NORMAL ||
						(m_bIsSearch ? (m_filteredBuddyArray.size() > 0):(m_onlineBuddies.size() > 0)))
				{
					// showButton flips m_byEditType first, so the adapter receives the new mode.
					showButton();
					m_sFriendAdapter.SetEditType(m_byEditType);
					if (m_bIsSearch) 
					{
						m_sFriendAdapter.SetItemList(m_filteredBuddyArray);
					} 
					else 
					{
						m_sFriendAdapter.SetItemList(m_onlineBuddies);
					}
					m_sFriendAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				// In TYPE_1 the edit button shows a cancel image and works as a back button.
				Message msg = m_BaseHandler.obtainMessage();
				msg.what = IwmDefine.BACK_TO;
				m_BaseHandler.sendMessage(msg);
			}
		}
		else if(nVid ==m_btnAddFriend.getId())
		{
			// The popup is 50 pixels narrower than the screen and shares the base handler with
			// this view.
			m_PopupWindow = new AddBuddys_popwindows(m_Context, TheApp.getTheApp().getScreenWith()-50, m_BaseHandler) ;
			m_PopupWindow.showAtLocation(m_btnAddFriend , Gravity.CENTER, 0, 0);
		}
		else if(nVid ==m_btnSearchCancel.getId())
		{
			// Clearing the text fires afterTextChanged, which sets search mode and gives the
			// adapter a new search result; the steps below restore the full list and clear the
			// flag afterwards.
			m_editSearch.setText("");
			
			HideKeyBoard() ;
			
			// Runs after setText because the cancel button is still visible then, so onTextChanged
			// does not re-expand it; this call then hides it and widens the box.
			AdjustSearchBarPosition() ;
			
			ReadData() ;
			UpdateListView();
			
			m_bIsSearch = false ;
			
			IwmApiManger.GetApi().IwmGetBuddyReq();
			
		}else if(nVid == R.id.backgroundlayout){
			HideKeyBoard() ;    
		}

	}

	/**
	 * Restores the idle search bar: cancel hidden, search box stretched between both parent edges
	 * with 10-density-pixel margins, and textView1 kept below it.
	 */
	private void AdjustSearchBarPosition()
	{
		m_btnSearchCancel.setVisibility(View.GONE);
			
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = (int)(TheApp.getTheApp().getScaleDensity()*10);
		params.rightMargin = (int)(TheApp.getTheApp().getScaleDensity()*10);
		m_editSearch.setLayoutParams(params);
			
		TextView temp = (TextView)findViewById(R.id.textView1) ;
		
		RelativeLayout.LayoutParams TextView_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView_params.addRule(RelativeLayout.ALIGN_LEFT, m_editSearch.getId() ) ;
		TextView_params.addRule(RelativeLayout.BELOW , m_editSearch.getId()) ;
		temp.setLayoutParams(TextView_params) ;
	}
	
	/**
	 * Flips between normal and edit mode and swaps the icon to finish or edit, then re-applies the
	 * right-aligned layout of the edit button.
	 */
	protected void showButton()
	{
		if(m_byEditType == IwmDefine.VIEW_TYPE_NORMAL)
		{
			m_byEditType = IwmDefine.VIEW_TYPE_EDIT ;
			m_imbtnEdit.setImageResource(R.drawable.wellabex_msg_image_botton_finish);
		}
		else
		{
			m_byEditType = IwmDefine.VIEW_TYPE_NORMAL ;
			m_imbtnEdit.setImageResource(R.drawable.wellabex_msg_image_botton_edit);
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = (int)(TheApp.getTheApp().getScaleDensity()*10);
		m_imbtnEdit.setLayoutParams(params);
		
		float fScale = TheApp.getTheApp().getScaleDensity() ;

		int nMargin = (int)fScale ;
	}

	/**
	 * Reads the phone from the list matching m_bIsSearch, the same list the adapter shows, so
	 * position maps to the clicked row.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Message msg = m_BaseHandler.obtainMessage();
		msg.what = IwmDefine.BACK_TO_PARAMETER;
		
		Bundle bundle = new Bundle();
		String phone = (m_bIsSearch ? m_filteredBuddyArray : m_onlineBuddies).get(position).GetPhone();
		bundle.putString("ToPhone", phone);
		
		msg.setData(bundle);
		m_BaseHandler.sendMessage(msg);
		
	}
	
	public void StopProgressDlg()
	{
		// Only TYPE_0 shows the add button, so only it can have opened the popup that owns the
		// progress dialog.
		if(m_byViewType == IwmDefine.FRIEND_VIEW_TYPE_0)
		{	
			if(m_PopupWindow != null)
			{
				m_PopupWindow.StopProgressDlg();
			}
		}
	}
	
	public void DismissPopWindow()
	{
		if(m_PopupWindow != null)
		{
			m_PopupWindow.dismiss();
			m_PopupWindow = null;
		}
	}
	
	/**
	 * Closes any add popup, then reloads the full list from the database and redraws.
	 */
	@Override
	public void UpdateView()
	{
		DismissPopWindow() ;
		ReadData() ;
		UpdateListView() ;
	}
	
	/**
	 * Needed after SetItemList or SetEditType, since neither one tells the ListView that data
	 * changed.
	 */
	public void UpdateListView() 
	{	
		if(m_sFriendAdapter != null)
		{
			m_sFriendAdapter.notifyDataSetChanged() ;
		}
	}

	public void UpdateViewFromDelete()
	{
		UpdateListView() ;
	}
	
	/**
	 * Replaces m_onlineBuddies with a new database list and gives it to the adapter with the
	 * current edit mode; callers must then call UpdateListView to redraw.
	 */
	public void ReadData() 
	{	
		IwmApiManger theApi = IwmApiManger.GetApi();		
		m_onlineBuddies = theApi.GetIWMSGDatabaseApi().GetBuddysSelectAll() ;		
		if(m_sFriendAdapter == null)
		{
			m_sFriendAdapter = new SFriendListAdapter(m_Context, m_onlineBuddies , m_byEditType, m_byViewType) ;
			m_ListView.setAdapter(m_sFriendAdapter) ;
		}
		else
		{
			m_sFriendAdapter.SetEditType(m_byEditType) ;
			m_sFriendAdapter.SetItemList(m_onlineBuddies) ;
		}		
	}


	/**
	 * Can run off the UI thread, as the adapter's no-network path calls it from a new Thread, so
	 * screen updates go out as handler messages.
	 */
	@Override
	public void OnHttpResponParseOk(Byte byParseType) 
	{
		if(byParseType == IwmDefine.MSG_GET_BUDDYS_SUCCESS)
		{
			// Skips the refresh during a search so the filtered rows are not replaced by the full
			// list.
			if(!m_bIsSearch)
			{
				Message msg = m_ViewHandler.obtainMessage();
				msg.what = IwmDefine.VIEWHANDLER_UPDATEVIEW;
				m_ViewHandler.sendMessage(msg);
			}
		}
		else if(byParseType == IwmDefine.MSG_ADD_BUDDYS_SUCCESS)
		{
			StopProgressDlg() ;
			
			if(!m_bIsSearch)
			{	
				Message msg = m_ViewHandler.obtainMessage();
				msg.what = IwmDefine.VIEWHANDLER_UPDATEVIEW;
				m_ViewHandler.sendMessage(msg);
			}
			
			// The toast text comes from the API's result message for this parse type.
			Message msg = m_ViewHandler.obtainMessage();
			msg.what = IwmDefine.VIEWHANDLER_SHOW_TOAST ;
			
			Bundle alert = new Bundle() ;
			alert.putString("msg", IwmApiManger.GetApi().GetResultMsg(byParseType)) ;
			msg.setData(alert) ;
			
			m_ViewHandler.sendMessage(msg) ;
		}
		else if(byParseType == IwmDefine.MSG_DELETE_BUDDY_SUCCESS)
		{
			//原则上，不需要再做什么事了.
		}
		else if( 
				 byParseType == IwmDefine.MSG_ADD_BUDDYS_ERROR         || 
				 byParseType == IwmDefine.MSG_DELETE_BUDDY_ERROR       ||
				 byParseType == IwmDefine.MSG_NETWORK_NOT_CONNECTED    ||
				 byParseType == IwmDefine.MSG_UPLOAD_CONTACTINFO_ERROR ||
				 byParseType == IwmDefine.MSG_NETWORK_ERROR
			    )
		{
			// Each listed failure closes any progress dialog and asks the view handler for an
			// alert with a fixed title and the API's message for that code.
			StopProgressDlg() ;
			
			Message msg = m_ViewHandler.obtainMessage();
			msg.what = IwmDefine.VIEWHANDLER_SHOW_ALERTDLG;
			
			Bundle alert = new Bundle() ;
			alert.putString("title", "錯誤");
			alert.putString("msg", IwmApiManger.GetApi().GetResultMsg(byParseType)) ;
			msg.setData(alert) ;
			
			m_ViewHandler.sendMessage(msg) ;
		}
		else if(byParseType == IwmDefine.MSG_AUTH_FAILED)
		{
			// An authentication failure asks the host to restart the app instead of showing an
			// alert.
			StopProgressDlg() ;
			Message msg = m_BaseHandler.obtainMessage() ;
			msg.what = IwmDefine.RESTART_APP ;
			m_BaseHandler.sendMessage(msg) ;
		}
		else
		{
			// Other results only close the progress dialog.
			StopProgressDlg() ;
		}
	}

	@Override
	public void OnMessageRespon(Byte byReqType, int nRespID) 
	{
		
	}
	
	/**
	 * Uses the search box's window token; the manager is null until inilayout runs, so the call is
	 * skipped then.
	 */
	private void HideKeyBoard()
	{
		if(m_InputManager != null)
		{
			m_InputManager.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
		}
	}
	
	/**
	 * Pushes nickname edits only when the API reports that a buddy was modified.
	 */
	public void OnDestroy()
	{
		IwmApiManger theApi = IwmApiManger.GetApi() ;
		if(theApi.IsModifyBuddy())
		{
			theApi.UpdateBuddysNickName(m_Context) ;
		}
	}
	
	/**
	 * Holds a reference to the caller's list, not a copy, so SetItemList swaps what is drawn and
	 * deletions remove from that same list.
	 */
	public class SFriendListAdapter extends BaseAdapter{

	    private  LayoutInflater m_sListInflater;
	    private  Context 		m_Context ;
	    private  Byte 			m_byEditType ;
	    private  Byte	 		m_byViewType ;
	    /**
	     * Reused on every getView call and reset at its start; it only points at the row currently
	     * being bound.
	     */
	    private ViewHolder		m_holder ;
	    /**
	     * The remove button last revealed by a swipe, hidden on the next touch down of any row.
	     */
	    private Button          m_btnCurrDelete = null ;
	    /**
	     * True when the current touch down just hid a remove button, so the following tap does not
	     * also open a chat.
	     */
	    private Boolean			m_bDeleteButtonShow = false ;
	    private int             m_nDeleteIndex      = 0 ;

	    
	    ArrayList<BuddySimplify> m_arDataList = null ; 

	    public SFriendListAdapter(Context context,ArrayList<BuddySimplify> sItem,Byte byEditType,Byte byVieType) {
	        m_Context 		= context;
	        m_arDataList 	= sItem ;
	        m_byEditType 	= byEditType ;
	        m_byViewType 	= byVieType;
	        m_sListInflater = LayoutInflater.from(context);

	    }

		public void SetItemList(ArrayList<BuddySimplify> sItem)
		{
			m_arDataList = sItem;
		}
	    
		public void SetEditType(Byte byEditType)
		{
			m_byEditType = byEditType;
		}

	    /**
	     * A null list counts as 0 rows instead of throwing.
	     */
	    public int getCount() {
	        return (m_arDataList==null) ? 0:m_arDataList.size();
	    }

	    public Object getItem(int position) {
	    	
	        return m_arDataList.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

		/**
		 * One listener class serves the delete image button, the swipe remove button, and the
		 * nickname button, told apart by view id; each button's tag holds the row position set in
		 * getView.
		 */
		class ImBtnOnClick implements android.view.View.OnClickListener {
			
			private SFriendListAdapter m_adapter;
			ImBtnOnClick(SFriendListAdapter adapter1) {
				m_adapter = adapter1;
			}
			public void onClick(View v) {
				
				if(v.getId() == R.id.btn_edit_nickname)
				{
					int nIdx = ((Integer) v.getTag()).intValue() ;
					// Opens the buddy info screen in edit mode, with IsAdd false, carrying the
					// row's current nickname and phone.
					Intent intent = new Intent();
					Bundle contactinfo = new Bundle();
					contactinfo.putBoolean("IsAdd", false) ;
					contactinfo.putString("name", m_arDataList.get(nIdx).GetNickName());
					contactinfo.putString("phone", m_arDataList.get(nIdx).GetPhone());
					intent.putExtras(contactinfo);
					intent.setClass(m_Context,AddBuddys_Info_Activity.class);
					m_Context.startActivity(intent);
				}
				else
				{				
					// Any other id is a delete; without a network nothing is removed and an error
					// alert is raised through the outer listener on a new thread.
					boolean bNetWorkConned = SysUtility.GetInstance().bIsNetworkAvailable();

					if (!bNetWorkConned)
					{
						Thread thrWlanLoginFailed = new Thread()
						{
							public void run()
							{
								OnHttpResponParseOk(IwmDefine.MSG_NETWORK_NOT_CONNECTED);
							}
						};

						thrWlanLoginFailed.start();
					}	
					else 
					{
						// The row is removed from the list and redrawn at once, then deleted from
						// the database, then the server request is sent for the phone set just
						// before.
						m_nDeleteIndex  = (Integer) v.getTag();
			            IwmApiManger theApi = IwmApiManger.GetApi();				
						String phone = m_arDataList.get(m_nDeleteIndex).GetPhone() ;
						
						theApi.IwmDELETEBUDDY_SetBuddyPhone(phone);
						
						m_arDataList.remove(m_nDeleteIndex);
						m_adapter.notifyDataSetChanged();
						
						theApi.GetIWMSGDatabaseApi().DeleteBuddy(phone) ;
						theApi.IwmDELETEBUDDY_Req(m_Context);	
					}
				}
			}
		}
		
	    public int GetDeleteIndex()
	    {
	    	return m_nDeleteIndex ;
	    }
	    
	    /**
	     * Touch coordinates shared by all rows, valid only within one down-up gesture.
	     */
	    float fTouchDown_x, fTouchDown_y = 0;
		float fTouchUp_x, fTouchUp_y = 0;
	    /**
	     * Inflates a row once and fills a ViewHolder; recycled rows reuse it, and every bind
	     * re-applies text, visibility, layout and position tags, since a recycled row may have
	     * shown another buddy or mode.
	     */
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	    	m_holder=null;
	        if (convertView == null) 
	        {
	            m_holder=new ViewHolder();
	            
	            convertView = m_sListInflater.inflate(R.layout.wellabex_msg_buddyslist_item, null);   
	            
	            m_holder.imBtnDelete = (ImageButton)convertView.findViewById(R.id.imbtn_delete);
	            m_holder.BtnRemove = (Button)convertView.findViewById(R.id.btn_move_delete) ;
	            m_holder.BtnEditNickName = (Button)convertView.findViewById(R.id.btn_edit_nickname);

	            m_holder.textViewName = (TextView)convertView.findViewById(R.id.text_user_name);
	            m_holder.textViewPhone = (TextView)convertView.findViewById(R.id.text_user_phone_number);
	            
	            convertView.setTag(m_holder);
	            
	            // The listeners are attached once per inflated row; they read the position from
	            // the tag refreshed at the end of each bind.
	            m_holder.imBtnDelete.setOnClickListener(new ImBtnOnClick(this));
	            m_holder.BtnRemove.setOnClickListener(new ImBtnOnClick(this)) ;
	            m_holder.BtnEditNickName.setOnClickListener(new ImBtnOnClick(this));
	            
	            if(m_byViewType == IwmDefine.FRIEND_VIEW_TYPE_0)
	            {
	            	// TYPE_0 rows tell a swipe from a tap in normal mode; in edit mode every event
	            	// returns false and is left to the buttons.
	            	convertView.setOnTouchListener(new OnTouchListener()
					{
						public boolean onTouch(View v, MotionEvent event)
						{			
							ViewHolder holder = (ViewHolder)v.getTag();
							if(m_byEditType == IwmDefine.VIEW_TYPE_NORMAL)
							{
								if (event.getAction() == MotionEvent.ACTION_DOWN)
								{
									//第一次down表示本動作，沒有delete按鈕
									m_bDeleteButtonShow = false;
									fTouchDown_x = event.getX();
									fTouchDown_y = event.getY();
									if(m_btnCurrDelete != null)
									{
										m_btnCurrDelete.setVisibility(View.GONE) ;
										m_btnCurrDelete = null;
										
										//表示上一下已經把按鈕關閉了。
										m_bDeleteButtonShow = true;
									}
									
									// Returning true on ACTION_DOWN is what makes the row receive
									// the later ACTION_UP.
									return true;
				
								}
								else if (event.getAction() == MotionEvent.ACTION_MOVE) 
								{
					
								}
								else if(event.getAction() == MotionEvent.ACTION_UP)
								{
									fTouchUp_x = event.getX() ;
									fTouchUp_y = event.getY() ;
									// A horizontal move over 20 pixels either way is a swipe; e.g.
									// down at x=100 and up at x=125 reveals the remove button,
									// while up at x=110 is a tap.
									if(fTouchUp_x - fTouchDown_x > 20 || fTouchDown_x - fTouchUp_x > 20)
									{
										holder.BtnRemove.setVisibility(View.VISIBLE);
										m_btnCurrDelete = holder.BtnRemove ;
									}
									else
									{
										if(!m_bDeleteButtonShow)
										{
											Message msg = m_BaseHandler.obtainMessage();						
											Bundle bundle = new Bundle();
											
											bundle.putInt("activity",1);
											bundle.putString("name", holder.textViewName.getText().toString());
											// The phone comes from the row's text view, which for
											// TYPE_0 rows getView fills with the buddy's phone.
											bundle.putString("phone", (holder.textViewPhone.getText().toString()));
											bundle.putInt("From", IwmDefine.VIEW_FRIEND_LIST);
											
											msg.what = IwmDefine.CHANGE_ACTIVITY;
											msg.setData(bundle);
											
											m_BaseHandler.sendMessage(msg);
										}
									}
									return false ;
								}
							}
							
							return false ;
						}
					});
	            }
	            
	        } 
	        else
	        {
	            m_holder=(ViewHolder)convertView.getTag();
	        }
	        
	        if(m_byViewType == IwmDefine.FRIEND_VIEW_TYPE_0)
	        {
	        	m_holder.textViewName.setText(m_arDataList.get(position).GetNickName()); 
	        	m_holder.textViewPhone.setText(m_arDataList.get(position).GetPhone());
	        	
	        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            params.topMargin = (int)(TheApp.getTheApp().getScaleDensity()*5) ;
	          
	        	// Normal mode hides both delete buttons, so a swipe-revealed remove button
	        	// disappears on the next redraw; the nickname button is only made invisible, and
	        	// the name stretches with a 25-density-pixel right margin.
	        	if(m_byEditType == IwmDefine.VIEW_TYPE_NORMAL)
	        	{
	        		m_holder.imBtnDelete.setVisibility(View.GONE);
	        		m_holder.BtnRemove.setVisibility(View.GONE) ;
	        		m_holder.BtnEditNickName.setVisibility(View.INVISIBLE);
	            	
	                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
	                params.leftMargin =(int) (TheApp.getTheApp().getScaleDensity()*5);
	                params.rightMargin =(int) (TheApp.getTheApp().getScaleDensity()*25);
	               
	                m_holder.textViewName.setLayoutParams(params);
	        	}
	        	else 
	        	{
	        		m_holder.imBtnDelete.setVisibility(View.VISIBLE);
	        		m_holder.BtnRemove.setVisibility(View.GONE);
	        		m_holder.BtnEditNickName.setVisibility(View.VISIBLE);
	        	    
	        		// In edit mode the name sits between the delete image button and the nickname
	        		// button.
	        		params.addRule(RelativeLayout.RIGHT_OF , m_holder.imBtnDelete.getId()) ;
	        		params.addRule(RelativeLayout.LEFT_OF , m_holder.BtnEditNickName.getId()) ;
	        		
	        		m_holder.textViewName.setLayoutParams(params) ;
	        	}
	        }
	        else
	        {
	        	m_holder.textViewName.setText(m_arDataList.get(position).GetNickName());
	        	
	          	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            params.addRule(RelativeLayout.CENTER_VERTICAL);
	            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            params.leftMargin =(int) (TheApp.getTheApp().getScaleDensity()*5);
	            params.rightMargin =(int) (TheApp.getTheApp().getScaleDensity()*25);
	           
	            m_holder.textViewName.setLayoutParams(params);
	            
	        	m_holder.textViewPhone.setVisibility(View.INVISIBLE);
	        	m_holder.imBtnDelete.setVisibility(View.GONE);
	        	m_holder.BtnRemove.setVisibility(View.GONE);
	        	m_holder.BtnEditNickName.setVisibility(View.INVISIBLE);
	        }
	        
	        // Refreshed on every bind so the click listener reads the position this row now shows.
	        m_holder.imBtnDelete.setTag(position) ;
	        m_holder.BtnRemove.setTag(position) ;
	        m_holder.BtnEditNickName.setTag(position);
	        return convertView;
	    }
	    
	    /**
	     * Caches a row's child views so recycled rows skip findViewById.
	     */
	    private class ViewHolder {
	        ImageButton imBtnDelete;
	        Button  BtnRemove ;
	        Button  BtnEditNickName;
	        TextView textViewName = null;
	        TextView textViewPhone = null;
	    }
	} 
}
