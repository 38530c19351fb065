/*
 * Browses notices on three levels held in cmdStr: groups, the titles in a group, and one notice's
 * text. The constructor requests the group list, and onMessage renders each reply according to
 * cmdStr. onItemClick moves cmdStr one level down and requests the clicked entry using eventId
 * from the last list. A content reply sets cmdStr back to titles, and the header button goes from
 * titles back to groups or from groups to SettingMenuPage. Because cmdStr changes before sending,
 * each reply is read as the level just requested.
 */
package com.weltero.android.page.setting;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TableLayout;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.net.GWCommand;
import com.weltero.android.ui.ImageListView;
import com.weltero.android.ui.OneTwoListView;
import com.weltero.util.Util;

import java.util.Vector;

/**
 * 系統設定 公告設定 目前用戶相關的公告
 *
 */
public class SettingBillBoardPage extends SettingTemplatePage implements AdapterView.OnItemClickListener  {
	public int index = 0;
	
	
final Handler handler = new Handler() {
        
		@Override
		public void handleMessage(Message msg) { // handle message
			super.handleMessage(msg);
			String msgStr = msg.getData().getString("msg");

			actTemp.showMsgDialog( msgStr );	
			actTemp.closeProgressing();
		}
	};
	
	public SettingBillBoardPage(ActivityTemplate actTemp, String title) {
		super(actTemp, title);
		
		cmdStr = GWCommand.BillBoardGroup;
		
		actTemp.showProgressing();
		/**
		 * 公告 00000010
		 */
		actTemp.sendCommand2GW( cmdStr , Platform.SubId + "00000010" );
	}

	@Override
	public void onMessage( String respMsg, Vector data) {
		
		Util.Log("[" + getClass().toString() + ".onMessage] "+
				"data.size()=" + (data == null ? "null" : String.valueOf(data.size())) + " respMsg=" + data );
		
		actTemp.closeProgressing();
		
		if(data != null){
			// Elements 0 and 1 are a header and list rows start at index 2, so two or fewer
			// elements means there are no notices. A notice's text (length, text) has just two.
			if( data.size() <= 2 && !cmdStr.equals( GWCommand.BillBoardContent) ) 
				Util.showDialogMsg(actTemp,"注意","目前尚無公告");
			else{
				/**
				 *  解析 公告 資料，顯示出 所有公告分類
				 */
				if( cmdStr.equals( GWCommand.BillBoardGroup) ){
					actTemp.setLeftButton("設定說明");
				
					Integer.parseInt( (String) data.elementAt(1) );
					Vector vector = (Vector) data.elementAt(2);	
					
					TableLayout infoTable = actTemp.getNewContentTable();
					infoTable.setBackgroundColor( Color.WHITE );
					infoTable.removeAllViews();
					infoTable.setStretchAllColumns(true);
					
					// One slot per row from index 2, so list position p maps to data element p+2,
					// and eventId[p] is what onItemClick sends.
					eventId = new String[ data.size()-2 ];
					cateStr = new String[ data.size()-2 ];
					cateCount = new int[ data.size()-2 ];
					
					for (int i = 2; i < data.size(); i++) {
						Vector row = (Vector) data.elementAt(i);	
						
						// Group rows hold the id, name, read count and total at elements 0 to 3,
						// so a label reads, for example, name + "(3/10)". A non-numeric count
						// throws NumberFormatException.
						int total = Integer.parseInt( (String) row.elementAt(3) );
						int read = Integer.parseInt( (String) row.elementAt(2) );
						
						String eventStr = (String) row.elementAt(0);
						Util.Log("[" + getClass().toString() + ".onMessage] eventStr=" + eventStr );	
						
						/**
						 * cateStr 加上 (read/total)
						 */
						cateStr[i-2] = ((String) row.elementAt(1)) + "(" + read + "/" + total + ")" ;
						
						eventId[ i-2 ] = eventStr;
						
					}
					
					ImageListView listView = new ImageListView(actTemp);
					listView.setOnItemClickListener(this);
					listView.setTextSize(Platform.subTitSize);
					listView.setTexts(cateStr);
					// Height is 56 per row; for example, five groups give 280.
					infoTable.addView(listView,Platform.w,(data.size()-2)*56 );	
					
				}
				/**
				 * 解析公告標題
				 */
				else if( cmdStr.equals( GWCommand.BillBoardTitle) ){
					
					actTemp.setLeftButton("返回");
					Integer.parseInt( (String) data.elementAt(1) );
					Vector vector = (Vector) data.elementAt(2);	
					
					TableLayout infoTable = actTemp.getNewContentTable();
					infoTable.setBackgroundColor( Color.WHITE );
					infoTable.removeAllViews();
					infoTable.setStretchAllColumns(true);
					
					eventId = new String[ data.size()-2 ];
					cateStr = new String[ data.size()-2 ];
					cateStr1 = new String[ data.size()-2 ];
					cateCount = new int[ data.size()-2 ];
					
					for (int i = 2; i < data.size(); i++) {
						Vector row = (Vector) data.elementAt(i);					
						String dataStr = (String) row.elementAt(3);
						String s = (String) row.elementAt(4);
					
						String eventStr = (String) row.elementAt(1);
						Util.Log("[" + getClass().toString() + ".onMessage] eventStr=" + eventStr );	
						
						// A title row's label is element 2, a space, then element 3; its id comes
						// from element 1.
						cateStr[i-2] = ((String) row.elementAt(2)+" "+ dataStr) ;
						
						cateStr1[i-2] = dataStr;
						eventId[i-2] = eventStr;
						
					}
					
					OneTwoListView listView = new OneTwoListView(actTemp);
					listView.setOnItemClickListener(this);
					listView.setTexts(cateStr);
					// Height is 75 per row here; for example, four titles give 300.
					infoTable.addView(listView,Platform.w,(data.size()-2)*75 );
				}
				/**
				 * 解析公告內容
				 */
				else if( cmdStr.equals( GWCommand.BillBoardContent) ){
					
					// Resets to titles before showing the text, so the next item click or header
					// button acts on the titles list still on screen.
					cmdStr = GWCommand.BillBoardTitle;
											
					actTemp.showMsgDialog( (String) data.elementAt(1));
					
				}
			}
		}
		
	}

	private String[] newsStr = null;
	private String[] dtStr = null;
	private String[] id = null;
	
	String[] eventId = null;
	
	String[] cateStr = null;
	String[] cateStr1 = null;
	
	int[] cateCount = null;
	
	@Override
	public void OnHeadBtnClick(View btn) {
		switch (btn.getId()) {
		case 2131099663:
			// From groups this opens SettingMenuPage, and from titles it re-requests the group
			// list. Nothing happens while cmdStr is BillBoardContent.
			if( cmdStr.equals(GWCommand.BillBoardGroup))
				new SettingMenuPage(actTemp);
			else if( cmdStr.equals(GWCommand.BillBoardTitle)){
				actTemp.showProgressing();
				cmdStr = GWCommand.BillBoardGroup;
				/**
				 * 公告 00000010
				 */
				actTemp.sendCommand2GW( cmdStr , Platform.SubId + "00000010" );
			}
			break;
		}
	}
	
	public void showList() {
		String[] list = {
				"自選股報價首頁",
				"詳細資訊/最佳五檔",
				"詳細資訊/個股走勢",
				"詳細資訊/個股新聞",
				"詳細資訊/技術分析",
				"快速撥號",
				"自選設定/新增自選/輸入號碼",
				"自選設定/新增自選/類股或期權選單",
				"自選設定/刪除自選",
				"自選設定/移動自選",
				"產經資訊/產業新聞",
				"設定說明/快速撥號設定",
				"設定說明/自選欄位設定",
				"離開程式"
				};
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int SubMenuIndex,
			long id) {
		
		Util.Log("[" + getClass().toString() + ".onItemClick] cmdStr=" + cmdStr );	
		
		//公告訊息
		if( cmdStr.equals( GWCommand.BillBoardGroup) ){
			
			cmdStr = GWCommand.BillBoardTitle;
			// Titles are requested with SubId, the group id and "00000010", while the content
			// request below uses only SubId and the title id.
			actTemp.sendCommand2GW( cmdStr , Platform.SubId + eventId[SubMenuIndex] + "00000010" );
		}
		else
		if( cmdStr.equals( GWCommand.BillBoardTitle) ){
			
			cmdStr = GWCommand.BillBoardContent;
			actTemp.sendCommand2GW( cmdStr , Platform.SubId +  eventId[SubMenuIndex]);
		}
	}
}
