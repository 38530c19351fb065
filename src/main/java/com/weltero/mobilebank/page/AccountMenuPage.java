/*
 * Builds the account-management home menu as a six-group expandable list and routes each child tap
 * to a feature page. setMenuItems pairs label arrays with numeric id arrays into MenuGroup and
 * subMenuGroup, and setexpandableview hands both lists to ExpandableViewAdapter, which renders
 * rows and also handles child clicks. onChildClick reads the tapped item's id and applies gates in
 * order before opening a page: a card-only account, a background card-status check, and
 * one-time-password availability or lock state. Static fields such as cradAccount, cardStatus and
 * checkCardResponded carry that state across instances and are written from a worker thread.
 */
package com.weltero.mobilebank.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.chb.R;
import com.weltero.mobilebank.page.Gold.AccountGoldBuyPage;
import com.weltero.mobilebank.page.Gold.AccountGoldSellPage;
import com.weltero.mobilebank.page.Gold.AccountGoldStatedInvestChangePayment;
import com.weltero.mobilebank.page.Gold.AccountGoldStatedInvestConfiguationAndSearch;
import com.weltero.mobilebank.page.Gold.AccountGoldStatedInvestInsurance;
import com.weltero.mobilebank.page.Gold.AccountGoldTransPage;
import com.weltero.mobilebank.page.fund.AccountFundLumpSumChangeApplyPage;
import com.weltero.mobilebank.page.fund.AccountFundLumpSumInvestApplyPage;
import com.weltero.mobilebank.page.fund.AccountFundLumpSumQueryPage;
import com.weltero.mobilebank.page.fund.AccountFundLumpSumRedeemApplyPage;
import com.weltero.mobilebank.page.fund.AccountFundLumpSumSystematicInvestmentApplyPage;
import com.weltero.mobilebank.page.fund.AccountFundLumpSumSystematicInvestmentChangePage;
import com.weltero.mobilebank.page.fund.AccountFundLumpSumSystematicInvestmentQueryPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 帳務管理功能首頁
 * 
 **/
public class AccountMenuPage extends DefaultPage {

	/**
	 * Group labels, in the order the groups are shown; index i must match the i-th map added to
	 * subMenuGroup.
	 */
	private String strMenu[] = null;
	private String strSubMenuNTAcc[] = null;
	private String strSubMenuFCAcc[] = null;
	private String strSubMenuFundEvent[] = null;
	private String strSubMenuCreditCard[] = null;
	private String strSubMenuGoldQuery[] = null;
	private String strSubMenuLoanAcc[] = null;
	
	/**
	 * Each id array pairs position by position with its label array. onChildClick dispatches on
	 * these ids, so a new item needs an id here, a label, and a case in the switch.
	 */
	private int iNTAccId[] = null;
	private int iFCAccId[] = null;
	private int iFundEventId[] = null;
	private int iCreditCardId[] = null;
	private int iGoldQueryId[] = null;
	private int iLoanAccId[] = null;
	
	/**
	 * Static, so values stored through setSession stay after this page is replaced by a new
	 * instance.
	 */
	private static String session = null;
	private static String loginStr = null;
	
	/**
	 * Built by setMenuItems and passed to the adapter by reference, so they must be filled before
	 * setexpandableview runs.
	 */
	ArrayList<String> MenuGroup =null;
	ArrayList<HashMap<Integer, MenuItem>> subMenuGroup =null;
	/**
	 * Replaced on every putDataIntochilds call; after setMenuItems it holds the last group built,
	 * the gold map.
	 */
	HashMap<Integer, MenuItem> aSubMenuData =null;
	
	/**
	 * Written by the card-status thread in onChildClick and read on later taps; cardStatus true
	 * lets card items through without another check.
	 */
	public static boolean checkCardResponded = false;
	public static boolean cardStatus = false;
	
	/**
	 * When this equals "4", only the four card ids 500400, 500500, 500600 and 500700 can be
	 * opened.
	 */
	public static String cradAccount ="";
	
	/** 選單列表元件 */
	ExpandableListView expandListview;
	public AccountMenuPage(MainPage mPage) {
		super(mPage);
		MainPage.WorkID = "1002";
	}
	@Override
	public void initUI()
	{
		super.initUI();
		mPage.setMenuTitle("");
		LinearLayout temp = mPage.getContentUI();
		
		LinearLayout temp1 = new LinearLayout(mPage);
		temp1.setOrientation(LinearLayout.VERTICAL);
		expandListview = new ExpandableListView(mPage);
		// Order matters: the adapter created in setexpandableview reads MenuGroup and
		// subMenuGroup, which setMenuItems creates.
		setMenuItems();
		setexpandableview();
		temp1.addView(expandListview);
		temp.addView(temp1);
		mPage.setHeadRightButton("登出");
		setOnHeadBtnClickListener(this);
	}
	
	/**
	 * 帳戶管理首頁選單設置
	 */
	private void setexpandableview() {
		expandListview.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		expandListview.setPadding(40, 00, 40, 00);
		// The default arrow is removed; getGroupView marks the group's own image as selected
		// instead to show expansion.
		expandListview.setGroupIndicator(null);
        expandListview.setChildDivider(mPage.getResources().getDrawable(android.R.color.transparent));
        expandListview.setDivider(mPage.getResources().getDrawable(android.R.color.transparent));
        expandListview.setDividerHeight(5);
        expandListview.setCacheColorHint(Color.TRANSPARENT);
        
        ExpandableViewAdapter viewAdapter = new ExpandableViewAdapter(mPage, MenuGroup,subMenuGroup);
        expandListview.setAdapter(viewAdapter);
        // The same adapter object serves as the child click listener, so routing lives in
        // onChildClick below.
        expandListview.setOnChildClickListener(viewAdapter);
	}
	

	protected void onResume() {
		
	}
	
	/**
	 * 登出處理
	 */
	@Override
	public void OnHeadBtnClick(View btn)
	{
		// Both header ids lead to confirmLogout, so on this page either header button logs out.
		switch (btn.getId()) {
		case 1000003:
			confirmLogout();
			break;
		case 1000005:
			confirmLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * 設定Session資訊
	 * @param loginStr
	 * @param session
	 */
	public void setSession(String loginStr ,String session) {
		AccountMenuPage.session = session;
		AccountMenuPage.loginStr = loginStr;
	}
	/**
	 * 選單設置
	 */
	private void setMenuItems()
	{
		// Fills the parallel label and id arrays, then builds the group and child lists from them.
		strMenu = new String[] { 
			"台幣帳戶",
			"外幣帳戶", 
			"貸款帳戶", 
			"基金服務", 
			"信用卡服務",
			"黃金存摺服務" };
		
		strSubMenuNTAcc = new String[]{"帳戶總覽", "台幣轉帳", "繳費", "查詢功能", "交易功能"};
		strSubMenuFCAcc = new String[]{"帳戶總覽", "同幣別自行轉帳", "結購外幣(台幣轉外幣)", "結售外幣(外幣轉台幣)","不同幣別轉帳"};
		strSubMenuFundEvent = new String[] {
				"基金投資損益查詢", 
				"基金當日交易查詢", 
				"基金申購", 
				"基金贖回", 
				"基金轉換",
				"基金定期定額申請",
				"基金定期定額異動",
				"基金定期定額契約查詢",};
		strSubMenuCreditCard = new String[]{"信用卡基本資料查詢", "信用卡狀態查詢", "帳單查詢", "繳交本行本人信用卡費"};
		strSubMenuGoldQuery = new String[]{"帳戶總覽", "黃金買進", "黃金回售", "黃金轉帳", "定期投資申請", "定期投資異動/終止扣款", "定期投資設定/異動查詢"};
		iNTAccId = new int[]{111100, 112100, 500000, 111000, 112000};
		iFCAccId = new int[]{111110, 112101,112102,112103,112104};
		iFundEventId = new int[]{111200, 500301, 500001, 500002, 500300,500303,500304,500305};
		iCreditCardId = new int[]{500400, 500500, 500600, 500700};
		iGoldQueryId = new int[]{141100, 141200, 141300, 141400,141500,141600,141700};
		
		strSubMenuLoanAcc = new String[]{"貸款帳戶歸戶查詢", "貸款交易明細查詢"};
		iLoanAccId = new int[]{600100, 600200};
		
		MenuGroup =new ArrayList<String>();
		subMenuGroup =new ArrayList<HashMap<Integer,MenuItem>>();
		
		for(int i=0 ;i<strMenu.length;i++)
		{
			MenuGroup.add(strMenu[i]);
		}
		
		// The add order must follow strMenu, where loans are third; for example, group index 2,
		// "貸款帳戶", gets the map built from iLoanAccId.
		subMenuGroup.add(putDataIntochilds(iNTAccId , strSubMenuNTAcc));
		subMenuGroup.add(putDataIntochilds(iFCAccId , strSubMenuFCAcc));
		subMenuGroup.add(putDataIntochilds(iLoanAccId , strSubMenuLoanAcc));
		subMenuGroup.add(putDataIntochilds(iFundEventId , strSubMenuFundEvent));
		subMenuGroup.add(putDataIntochilds(iCreditCardId , strSubMenuCreditCard));
		subMenuGroup.add(putDataIntochilds(iGoldQueryId , strSubMenuGoldQuery));
		
	}
	/**
	 * Keys run 0 to n-1 so the adapter can look up children by child position. For iNTAccId and
	 * strSubMenuNTAcc, key 2 holds MenuItem(500000, "繳費"). If the lengths differ or either array
	 * is empty, it returns null and adds no entries.
	 */
	private HashMap<Integer, MenuItem>  putDataIntochilds(int[] iID ,String[] strName)
	{
		aSubMenuData =new HashMap<Integer, MenuItem>();
		if(iID.length != strName.length || iID.length == 0 ||  strName.length == 0)
		{
			return null;
		}
		
		for (int i = 0; i < iID.length; i++) {
			MenuItem miData =new MenuItem(iID[i], strName[i]);
			aSubMenuData.put(i, miData);
		}
		return aSubMenuData;
	}
	
	/**
	 * 延伸菜單內容類別(選單物件)
	 * 
	 */
	class MenuItem {
		/** 項目文字 */
		public String m_strChildName = null;

		/** 項目索引 */
		public int m_iChildId = 0;
		/**
		 * 建構子
		 * 
		 * @param iChildId
		 *            項目索引
		 * @param strChildName
		 *            文字
		 */
		public MenuItem(int iChildId, String strChildName) {

			m_iChildId = iChildId;
			m_strChildName = strChildName;
		}

	}
	
	/**
	 * Serves six group rows from groups and child rows from the per-group maps in childs, keyed by
	 * child position.
	 */
	class ExpandableViewAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

		
		//for Menu's Child
		ArrayList<HashMap<Integer, MenuItem>> childs=null;
		
		//for Menu's Group
		ArrayList<String> groups=null;
		
		private MainPage mPage = null;
		
		public ExpandableViewAdapter(MainPage mPage ,  ArrayList<String> groups,ArrayList<HashMap<Integer, MenuItem>> childs) {
            this.groups = groups;
            this.childs=childs;
            this.mPage = mPage;

		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks up the group's map and returns its entry count; the count equals the number of
			// labels given to putDataIntochilds.
			return childs.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childs.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds reports false accordingly.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			LayoutInflater infalInflater =  (LayoutInflater) mPage.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated only when there is no recycled view; its holder is kept as the
			// view tag so a recycled row skips the findViewById calls.
			if (convertView == null) {
					groupHolder = new GroupHolder();
					convertView = infalInflater.inflate(R.layout.layout_for_extandableview_group, null);
					groupHolder.m_textView_Group = (TextView) convertView.findViewById(R.id.group_tv);
					groupHolder.m_imageView_Group = (ImageView) convertView.findViewById(R.id.checkedTextView_Group);
					groupHolder.m_textView_Group.setTextSize(Configuration.subTitSize);
					groupHolder.m_textView_Group.setTextColor(Color.DKGRAY);
					convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			String text = groups.get(groupPosition);
			groupHolder.m_textView_Group.setText(text);
			// Selecting the image while the group is expanded lets the layout show a different
			// state for open and closed groups.
			groupHolder.m_imageView_Group.setSelected(isExpanded);
			return convertView;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder;
			String text=childs.get(groupPosition).get(childPosition).m_strChildName;
			LayoutInflater infalInflater =  (LayoutInflater) mPage.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				
					childHolder = new ChildHolder();
					convertView = infalInflater.inflate(R.layout.layout_for_extandableview_child, null);
					childHolder.m_textView_Child = (TextView) convertView.findViewById(R.id.child_tv);
					childHolder.m_textView_Child.setTextSize(Configuration.subTitSize);
					childHolder.m_textView_Child.setTextColor(Color.BLACK);
					convertView.setTag(childHolder);
				
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			childHolder.m_textView_Child.setText(text);
			// Height is set on every bind, so recycled and new rows end up the same size.
			childHolder.m_textView_Child.setHeight(60);
			return convertView;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must report selectable for ExpandableListView to deliver onChildClick.
			return true;
		}
		class GroupHolder {
			TextView m_textView_Group = null;
			ImageView m_imageView_Group = null;
		}
		class ChildHolder {
			TextView m_textView_Child;
		}
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			try
			{
				// The numeric id from setMenuItems, not the position, decides where a tap leads.
				int iflag = childs.get(groupPosition).get(childPosition).m_iChildId;
				// Card-only accounts, with cradAccount equal to "4", are stopped here for every
				// non-card item before any other gate.
				if(cradAccount.equals("4") && iflag!=500400 && iflag!=500500 && iflag!=500600 && iflag!=500700){
					Util.showMsgConfirm(mPage, "僅能使用信用卡功能");
				}else{
					// On a card item while cardStatus is false, the first tap only starts the
					// status check. The user must tap again to act on the result. Once a "0000"
					// reply has been parsed and cardStatus is still false, the "no card" message is
					// shown instead.
					if((iflag==500400||iflag==500500||iflag==500600||iflag==500700) && !cardStatus){
						// Before any successful reply, a tap shows the stored status message, and
						// the check starts only when the user confirms the dialog.
						if(checkCardResponded == false){
							Util.showMsgConfirm(
									mPage,
									Configuration.CARD_STATUS_MESSAGE,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											new Thread() {
												@Override
												public void run() {
													// The request runs on a new thread, so its result
													// affects only later taps. A null result leaves both
													// flags as they were, so the next tap asks again.
													String result= Util.getHtml(Configuration.accountCheckCard);
													Log.v("AccountMenuPage", "Card html result:"+result);
													if(result!=null){
														try {
															JSONObject resObj =  new JSONObject(result);
															JSONObject resJson = resObj.getJSONObject("Result");
															System.out.println("Thread End="+result);
															String rt=resJson.getString("rt");
															// Only an rt "0000" reply counts as a response. After
															// an error code the next tap shows the stored message
															// and checks again.
															checkCardResponded = rt.equals("0000");
															// Reset before parsing. CARD_CODE "1" sets
															// cardStatus to true, and any other number leaves it
															// false. A non-numeric code throws after
															// checkCardResponded is already true, so the next
															// tap shows the no-card message.
															cardStatus = false;
															if(rt.equals("0000")){
																JSONObject msgObj = resJson.getJSONObject("msg");
																MainPage.CARD_CODE = msgObj.getString("CARD_CODE");
																cardStatus = (1 == Integer.valueOf(msgObj.getString("CARD_CODE")).intValue())?true:false;
															}else if(rt.equals("9999")){
																// A message containing "{" is not stored, so the
																// previous CARD_STATUS_MESSAGE is shown on the next
																// tap.
																if(!resJson.getString("msg").contains("{"))
																	Configuration.CARD_STATUS_MESSAGE = resJson.getString("msg");
																AccountPage.backflag=false;
															}else{
																if(!resJson.getString("msg").contains("{"))
																	Configuration.CARD_STATUS_MESSAGE = resJson.getString("msg");
																AccountPage.backflag=false;
															}
														} catch (Exception e) {
															AccountPage.backflag=false;
															e.printStackTrace();
														}
													}
												}
											}.start();
										}
									});
						}else{
							// Reached after a successful check with cardStatus still false.
							Util.showMsgConfirm(mPage, "你無本行信用卡\n"+"若需申請或查詢本行信用卡相關優惠，請至全球官網查詢，謝謝。");
						}
	
					}else if(("0".equals(MainPage.CARD_NUMBER)&&"0".equals(MainPage.OTP_NUMBER))
							&& (iflag==112100 ||iflag==112101 ||iflag==500000 ||iflag==112000
							||iflag==500700 ||iflag==112102 ||iflag==112103 ||iflag==112104
							||iflag==500001 ||iflag==500002 ||iflag==500300
							||iflag==141200 ||iflag==141300 ||iflag==141400 ||iflag==500303 ||iflag==500304)){
						Util.showMsgConfirm(mPage,
								"轉帳交易功能須申請隨機密碼，您尚未申請隨機密碼，請洽營業單位辦理或上網至本行全球資訊網「網路e櫃檯」使用您的晶片金融卡申請隨機密碼。");
					}else if((("1".equals(MainPage.CARD_LOCKED)&&"1".equals(MainPage.OTP_LOCKED))
							|| ("0".equals(MainPage.CARD_NUMBER)&&"1".equals(MainPage.OTP_LOCKED))
							|| ("1".equals(MainPage.CARD_LOCKED)&&"0".equals(MainPage.OTP_NUMBER)))
							&& (iflag==112100 ||iflag==112101 ||iflag==500000 ||iflag==112000
							||iflag==500700 ||iflag==112102 ||iflag==112103 ||iflag==112104
							||iflag==500001 ||iflag==500002 ||iflag==500300
							||iflag==141200 ||iflag==141300 ||iflag==141400 ||iflag==500303 ||iflag==500304)){
						Util.showMsgConfirm(mPage,
								"轉帳交易功能須申請隨機密碼，您的隨機密碼已鎖住，請洽營業單位辦理。");
					}else{
					// Each case constructs the target page with mPage and keeps no reference to
					// it.
					switch (iflag) {
					case 111100:
						new AccountQueryDepositedPage(mPage,"0");
						break;
					case 111000:
						new AccountQueryMenuPage(mPage);
						break;
					case 112000:
						new AccountTransationMenuPage(mPage);
						break;
					case 111110:
						new AccountQueryDepositedPage(mPage,"2");
						break;
					case 111200:
						new AccountQueryFundPage(mPage);
						break;
					case 112100:
						new AccountTransationNTTransferPage(mPage);
						break;
					case 112101:
						new AccountTransationExchgTransferPage(mPage);
						break;
					case 112102:
						new AccountTransactionNTToForeignTransferPage(mPage);
						break;
					case 112103:
						new AccountTransactionForeignToNTTransferPage(mPage);
						break;
					case 112104:
						new AccountTransactionForeignToForeignTransferPage(mPage);
						break;
					case 141100:
						new AccountQueryDepositedPage(mPage,"4");
						break;
					case 141200: // 黃金買進
						new AccountGoldBuyPage(mPage);
						break;
					case 141300: // 黃金回售
						new AccountGoldSellPage(mPage);
						break;
					case 141400: // 黃金轉帳
						new AccountGoldTransPage(mPage);
						break;
					case 141500: // 黃金定期投資申請
						new AccountGoldStatedInvestInsurance(mPage);
						break;
					case 141600: // 黃金定期投資異動/終止扣款
						new AccountGoldStatedInvestChangePayment(mPage);
						break;
					case 141700: // 黃金定期投資設定/異動查詢
						new AccountGoldStatedInvestConfiguationAndSearch(mPage);
						break;
					case 500000:
						new AccountMenuPaymentPage(mPage);
						break;
					case 500001:
						new AccountFundLumpSumInvestApplyPage(mPage);
						break;
					case 500002:
						new AccountFundLumpSumRedeemApplyPage(mPage);
						break;
					case 500300:
						new AccountFundLumpSumChangeApplyPage(mPage);
						break;
					case 500301:
						new AccountFundLumpSumQueryPage(mPage);
						break;
					case 500303:
						new AccountFundLumpSumSystematicInvestmentApplyPage(mPage);
						break;
					case 500304:
						new AccountFundLumpSumSystematicInvestmentChangePage(mPage);
						break;
					case 500305:
						new AccountFundLumpSumSystematicInvestmentQueryPage(mPage);
						break;
					case 500400:
						new AccountQueryCardPage(mPage);
						break;
					case 500500:
						new AccountQueryCardDetailPage(mPage);
						break;
					case 500600:
						new AccountQueryCardPaymentPage(mPage,"","1","24");
						break;
					case 500700:
						new AccountTransationCardBillPage(mPage);
						break;
					case 600100:
						new AccountQueryLoanPage(mPage);
						break;
					case 600200:
						new AccountQueryLoanTransationPage(mPage);
						break;
					// Every id in the arrays above has its own case, so this runs only for an id
					// added without one.
					default:
						Util.showMsgConfirm(mPage, "此功能尚未開放");
						break;
					}
					}
				}
			}catch(Exception e)
			{
				// Any failure during routing is only printed, and the tap does nothing further.
				e.printStackTrace();
			}
			// Returning false leaves the click unconsumed for the list's default handling.
			return false;
		}

	}
}
