/*
 * Shows a popup list of the functions for one symbol and either runs a chosen function or lets the
 * user pick which function a long press triggers. setSymbol stores the symbol and mode, and
 * initSymbol rebuilds the shared row list m_Data. The inner adapter reads that list directly to
 * draw each row. Tapping an action row sends a Message to the handler given to the constructor,
 * or, in setting mode, only marks that row as selected; tapping the setting row switches modes or
 * commits the selection.
 */
package com.midero.wellaBex.functionchangeView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;

/**
 * Acts as its own ListView click listener, so every row tap goes through onItemClick.
 */
public class FunctionChange_PopupWindow extends PopupWindow implements
        AdapterView.OnItemClickListener {
	/**
	 * Row layout per mode: CHART lists only action rows; QUOTE adds a title row on top plus a
	 * blank row and a setting row at the bottom; NONE starts in setting mode with a hint title, a
	 * menu entry, the actions, a blank row and a confirm row.
	 */
	public static final byte NONE_SHOW_MODE = 0;
	public static final byte QUOTE_SHOW_MODE = 1;
	public static final byte CHART_SHOW_MODE = 2;

	private Context m_Context = null;
	private Handler m_ReturnHandler = null;
	private LinearLayout m_Body = null;
	private String m_symbolID = "";
	private String m_symbolName = "";
	private byte m_serviceID;
	private ListView m_ListView = null;
	private ArrayList<FunctionChangeData> m_Data = null;
	private FunctionChangeListAdapter m_Adapter = null;
	private byte m_mode = CHART_SHOW_MODE;
	/**
	 * Title row, kept so its text can switch between the symbol name and the hint; initSymbol
	 * assigns it only when the mode is not CHART.
	 */
	private FunctionChangeData m_strTitleData;
	/**
	 * Bottom setting row, kept so its label can flip between the setting text and the confirm text
	 * without searching the list.
	 */
	private FunctionChangeData m_strConfirmData;
	/**
	 * True while a long-press action is being picked; it changes what a click does and how getView
	 * colors rows. setSymbol sets it only in NONE mode; otherwise only onItemClick changes it.
	 */
	private boolean m_bIsSettingMode = false;
	private String m_strHint = "請選擇長按後切換功能";
	private String m_strOK = "確定 ";
	private String m_strSetting = "設定長按動作 ";
	private String m_strMenu = "商品功能表";

	/**
	 * Builds the window with no rows: m_Data is still null, so the adapter reports zero rows until
	 * setSymbol runs.
	 */
	public FunctionChange_PopupWindow(Context context, View parent,
	        Handler returnHandler) {
		super(context);
		m_Context = context;
		m_ReturnHandler = returnHandler;
		initLayout();
	}

	public FunctionChange_PopupWindow(Context context, View parent,
	        Handler returnHandler, byte sid, String symbolID) {
		super(context);
		m_Context = context;
		m_ReturnHandler = returnHandler;
		initLayout();
		setSymbol(sid, symbolID, "", CHART_SHOW_MODE);
	}

	/**
	 * Must run before the window is shown; the mode decides which extra rows initSymbol adds.
	 */
	public void setSymbol(byte sid, String symbolID, String symbolName, byte mode) {
		m_serviceID = sid;
		m_symbolID = symbolID;
		m_symbolName = symbolName;
		m_mode = mode;
		if (m_mode == NONE_SHOW_MODE) {
			m_bIsSettingMode = true;
		}
		initSymbol();
	}

	/**
	 * Sizes the window to its content and makes it focusable so it takes key input. It then
	 * inflates the body layout and wires its ListView to this listener and the adapter.
	 */
	@SuppressLint("InflateParams")
	private void initLayout() {
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(false);

		Drawable bk = m_Context.getResources().getDrawable(
		        R.drawable.wellaBexUI_color_Transparent);
		setBackgroundDrawable(bk);
		setAnimationStyle(R.style.wellabex_popupwindows_anim);
		m_Body = (LinearLayout) LayoutInflater.from(m_Context).inflate(
		        R.layout.wellabex_function_change_popupwindow, null);
		m_ListView = (ListView) m_Body
		        .findViewById(R.id.listView_functionchange_popupwindow);
		m_ListView.setOnItemClickListener(this);
		m_Adapter = new FunctionChangeListAdapter(m_Context);
		m_ListView.setAdapter(m_Adapter);
		setContentView(m_Body);
		// The window's own background is made fully transparent, so only the body background
		// shows, drawn at alpha 225 of 255.
		Drawable d = getBackground();
		d.setAlpha(0);
		m_Body.getBackground().setAlpha(225);
	}

	/**
	 * Gives the title row's text: the hint in setting mode, otherwise the name FGManager builds
	 * from the service ID, symbol ID and symbol name.
	 */
	private String GetQuoteName() {
		String temp = "";
		if (m_bIsSettingMode) {
			temp = m_strHint;
		} else {
			temp = FGManager.getInstance().GetTitleName(m_serviceID,
			        m_symbolID, m_symbolName);
		}
		return temp;
	}

	/**
	 * Refills m_Data in place, so the adapter, which reads that list directly, shows the new rows
	 * after notifyDataSetChanged. Example in QUOTE mode with three functions: title at 0, actions
	 * at 1 to 3, blank at 4, setting at 5.
	 */
	private void initSymbol() {
		if (m_Data == null) {
			m_Data = new ArrayList<FunctionChangeData>();
		} else {
			m_Data.clear();
		}

		if (m_mode != CHART_SHOW_MODE) {
			FunctionChangeData temp = null;
			temp = new FunctionChangeData(0, GetQuoteName(), 0, FunctionChangeData.NAME);
			m_strTitleData = temp;
			m_Data.add(temp);
		}

		// Each SymbolFunctionData becomes an ACTION row with its image, name and ID; the ID is
		// later sent as Message.what or stored as the long-press action.
		ArrayList<SymbolFunctionData> functionList = FunctionChange_Manager
		        .getInstance().GetSymbolFunctionList(m_serviceID, m_symbolID);

		for (int next = 0; next < functionList.size(); next++) {
			FunctionChangeData temp = null;
			temp = new FunctionChangeData(functionList.get(next).m_imageRes,
			        functionList.get(next).m_name, functionList.get(next)
			                .m_id, FunctionChangeData.ACTION);
			m_Data.add(temp);
		}
		if (m_mode == QUOTE_SHOW_MODE) {
			FunctionChangeData temp = new FunctionChangeData(0, "", 0, FunctionChangeData.NAME);
			m_Data.add(temp);
			temp = new FunctionChangeData(0, m_strSetting, 0, FunctionChangeData.SETTING);
			m_strConfirmData = temp;
			m_Data.add(temp);
		} else if (m_mode == NONE_SHOW_MODE) {
			// the menu entry is inserted right below the title row
			FunctionChangeData temp = new FunctionChangeData(0, m_strMenu,
			        329, FunctionChangeData.ACTION);
			m_Data.add(1, temp);

			temp = new FunctionChangeData(0, "", 0, FunctionChangeData.NAME);
			m_Data.add(temp);

			temp = new FunctionChangeData(0, m_strOK, 0, FunctionChangeData.SETTING);
			m_strConfirmData = temp;
			m_Data.add(temp);
			// Example in NONE mode with three functions: title 0, menu 1, actions 2 to 4, blank 5,
			// confirm 6, with the menu entry selected first.
			m_Adapter.setSelectedPosition(1);
		}

		m_Adapter.notifyDataSetChanged();
	}

	/**
	 * In setting mode a tap only moves the selection mark; title, blank and setting rows cannot be
	 * selected.
	 */
	private void SettingModeProcess(int position) {
		if (m_Data.get(position).m_type == FunctionChangeData.ACTION) {
			m_Adapter.setSelectedPosition(position);
		}
	}

	/**
	 * Sends the row's message ID with a SymbolObj for the current symbol to the return handler,
	 * then closes; other row types are ignored.
	 */
	private void NoneSettingModeProcess(int position) {
		if (m_Data.get(position).m_type == FunctionChangeData.ACTION) {
			Message m = new Message();
			SymbolObj so = new SymbolObj(m_symbolID, m_symbolName, m_serviceID);
			m.obj = so;
			m.what = m_Data.get(position).m_HandlerMessage;
			m_ReturnHandler.sendMessage(m);
			dismiss();
		}
	}

	/**
	 * Handles the tap for the current mode first, then checks for the setting row. An action tap
	 * outside setting mode has already dismissed the window, and the setting check below finds no
	 * setting row, so nothing more happens.
	 */
	@SuppressLint("UseValueOf")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		if (!m_bIsSettingMode) {
			NoneSettingModeProcess(position);
		} else {
			SettingModeProcess(position);
		}

		if (m_Data.get(position).m_type == FunctionChangeData.SETTING) {
			if (!m_bIsSettingMode) {

				// Entering setting mode from QUOTE mode inserts the menu entry at index 1,
				// shifting every later row down by one, and makes it the default selection.
				if (m_mode == QUOTE_SHOW_MODE) {
					FunctionChangeData temp = new FunctionChangeData(0,
					        m_strMenu, 329,
					        FunctionChangeData.ACTION);
					m_Data.add(1, temp);
					m_bIsSettingMode = true;
					m_strConfirmData.m_FunctionName = m_strOK;
					m_Adapter.setSelectedPosition(1);
				}
			} else {
				if (m_mode == QUOTE_SHOW_MODE) {
					m_Data.remove(1);
					m_bIsSettingMode = false;
					m_strConfirmData.m_FunctionName = m_strSetting;

					// the selected position refers to the list before the menu entry was removed
					int iSel = m_Adapter.getSelectedPosition();
					// If the menu entry was still selected, nothing is sent and the window stays
					// open in normal mode.
					if (m_Adapter.getSelectedPosition() != 1) {
						Message m = new Message();
						// Example: with three functions, the second action is at index 3 while the
						// menu row is shown; after index 1 is removed it sits at index 2, hence
						// iSel - 1.
						m.obj = new Integer(
						        m_Data.get(iSel - 1).m_HandlerMessage);
						m.what = ViewHandlerDefine.Symbol_Quote_View_Long_Click_Action_Change;
						m_ReturnHandler.sendMessage(m);
						dismiss();
					}

				} else {
					// NONE mode: the selected row's ID is stored as the long-press action, which
					// is 329 when the menu entry is selected. No row was removed, so the index is
					// used unshifted.
					int iSel = m_Adapter.getSelectedPosition();
					FunctionChange_Manager.getInstance().setLongTouchAction(
					        m_Data.get(iSel).m_HandlerMessage);
					dismiss();
				}
			}
			// Resets the title text to match the mode now in effect, either the hint or the symbol
			// name.
			m_strTitleData.m_FunctionName = GetQuoteName();
			m_Adapter.notifyDataSetChanged();
		}
	}

	/**
	 * One list row: NAME rows are the title or a blank spacer, ACTION rows carry a function ID,
	 * and SETTING is the mode toggle or confirm row.
	 */
	private class FunctionChangeData {
		public static final byte NAME = 1;
		public static final byte ACTION = 2;
		public static final byte SETTING = 3;

		public int m_imageRes;
		public String m_FunctionName;
		public int m_HandlerMessage;
		public byte m_type;

		public FunctionChangeData(int imageRes, String name,
		        int handlermessage, byte type) {
			m_imageRes = imageRes;
			m_FunctionName = name;
			m_HandlerMessage = handlermessage;
			m_type = type;
		}
	}

	private class FunctionChangeListAdapter extends BaseAdapter {
		private LayoutInflater m_Inflater = null;
		/**
		 * Index of the highlighted row in setting mode, with -1 meaning none; setSelectedPosition
		 * changes it and redraws.
		 */
		private int m_iSelect = -1;

		public FunctionChangeListAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (m_Data != null) {
				return m_Data.size();
			} else {
				return 0;
			}
		}

		/**
		 * Returns the position itself rather than the row data; the click code reads m_Data
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int pos) {
			m_iSelect = pos;
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return m_iSelect;
		}

		/**
		 * Reuses row views through a ViewHolder stored as the view's tag, so the child lookups
		 * happen once per inflated row.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int iColor;
			ViewHolder holder;
			if (convertView == null) {
				convertView = m_Inflater.inflate(
				        R.layout.wellabex_listview_functionchange_format, null);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder = new ViewHolder();
				holder.m_image = (ImageView) convertView
				        .findViewById(R.id.imageView);
				holder.m_name = (TextView) convertView
				        .findViewById(R.id.textView_functionchange_listformat_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Outside setting mode every row shows its own icon in light gray. In setting mode
			// only the selected row gets the search icon and pale yellow text, and the other rows
			// lose their icon and turn dark gray.
			if (!m_bIsSettingMode) {
				holder.m_image.setImageResource(m_Data.get(position).m_imageRes);
				iColor = Color.rgb(200, 200, 200);
			} else {
				if (position == m_iSelect) {
					holder.m_image.setImageResource(R.drawable.wellabex_icon_quote_search);
					iColor = Color.rgb(255, 255, 200);
				} else {
					holder.m_image.setImageResource(0);
					iColor = Color.rgb(100, 100, 100);
				}
			}

			// The row type sets the layout: action rows show the icon and are left aligned at size
			// 26 in the mode color; NAME and SETTING rows hide the icon and are centered at size
			// 20 in fixed colors.
			if (m_Data.get(position).m_type == FunctionChangeData.ACTION) {
				holder.m_image.setVisibility(View.VISIBLE);
				holder.m_name.setGravity(Gravity.LEFT);
				holder.m_name.setTextSize(26);
				holder.m_name.setTextColor(iColor);
			} else if (m_Data.get(position).m_type == FunctionChangeData.NAME) {
				holder.m_image.setVisibility(View.GONE);
				holder.m_name.setGravity(Gravity.CENTER);
				holder.m_name.setTextSize(20);
				holder.m_name.setTextColor(Color.rgb(200, 200, 100));
			} else if (m_Data.get(position).m_type == FunctionChangeData.SETTING) {
				holder.m_image.setVisibility(View.GONE);
				holder.m_name.setGravity(Gravity.CENTER);
				holder.m_name.setTextSize(20);
				holder.m_name.setTextColor(Color.rgb(200, 200, 255));
			}
			holder.m_name.setText(m_Data.get(position).m_FunctionName);
			return convertView;
		}
	}

	private class ViewHolder {
		public ImageView m_image = null;
		public TextView m_name = null;
	}
}
