/*
 * Lets the user add a stock to the subscription list, either by typing a symbol or by browsing
 * categories and then instruments. onCreate builds a search row and a row of category buttons,
 * then requests the "TSE" category list. Button and row clicks call sendCommand. Server replies
 * arrive in procMessage, which parses them and posts a Bundle to handler, and handler draws the
 * result with showList or showStock. Picking a stock, from a search hit or from a list row, goes
 * through onAddBtuClick, whose confirm dialog sends REGISTER_SUBSCRIPTION.
 */
package com.weltero.android.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.MessageCommands;
import com.weltero.android.Platform;
import com.weltero.mobilebank.chb.R;
import com.weltero.util.Util;

public class AddPortfolioPage extends ActivityTemplate {
    /**
     * Symbol entry box. The search button reads it, and a confirmed add in onAddBtuClick clears
     * it.
     */
    private EditText input;
    
    /**
     * Receives the Bundles posted by procMessage and updates views on the handler's own thread.
     * procMessage sets exactly one of the keys CMD, cateList or stockList, and this method tests
     * them in that order.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            Util.Log("[AddPortfolioPage.handleMessage]");
            // Search reply: MSG is split on '|' into symbol and then name, so "X|Y" opens the add
            // dialog for name Y and symbol X. A reply with only one field shows a not-found toast
            // instead.
            if (data.getString("CMD") != null) {
                closeProgressing();
                String[] temp = data.getString("MSG").split("\\|");
                Util.Log("[AddPortfolioPage.handleMessage] MSG:"+data.getString("MSG"));
                if (temp.length > 1) {
                    onAddBtuClick( temp[1], temp[0]); 
                }else {
                    Toast.makeText(Platform.context, "查無此檔資訊", Toast.LENGTH_SHORT).show();
                }
            }else if (data.getStringArray("cateList") != null) {
                showList(data.getStringArray("cateList"));
            }else if (data.getStringArray("stockList") != null) {
                showStock(data.getStringArray("stockList"));
            }
            // This runs for every message, so the list branches, which don't close the progress
            // indicator themselves, are covered too.
            closeProgressing();
        }
    };
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setLeftButton("返回");
        removeRightButton();
        setMenuTitle("");
        
        final TableLayout tl = (TableLayout) findViewById(R.id.list_table);
        final LinearLayout view = new LinearLayout(this);
        final TableRow tr = new TableRow(this);
        view.setBackgroundColor(Color.BLACK);
        input = new EditText(this);
        input.setSingleLine();
        // The input gets four fifths of the screen width and the add button gets the last fifth,
        // using integer division: 480 px gives 384 and 96.
        input.setWidth(Platform.w/5*4);
        input.addTextChangedListener(new TextWatcher() {
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void afterTextChanged(Editable s) {
            }
        });
        
        final Button inBut = new Button(this);
        inBut.setText("增加");
        inBut.setWidth(Platform.w/5);
        inBut.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v) {
                Util.Log("[AddPortfolioPage.onClick] view id:"+v.getTag());
                // Whitespace-only input counts as empty, but non-empty input is sent untrimmed.
                // For example "ABC" becomes the payload "ABC|0|1".
                String symble = input.getText().toString();
                if (symble.trim().length() == 0)
                    Toast.makeText(Platform.context, "請輸入股票代號", Toast.LENGTH_SHORT).show();
                else {
                    showProgressing();
                    sendCommand(MessageCommands.QUERY_FINANCIAL_INSTRUMENTS, symble+"|0|1");
                }
            }
        });
        view.addView(input);
        view.addView(inBut);
        tr.addView(view);
        tl.addView(tr);
        
        final LinearLayout view1 = new LinearLayout(this);
        final TableRow tr1 = new TableRow(this);
        
        // The category buttons split the screen width equally by integer division: 480 px with 3
        // categories gives 160 px each. Platform.cateSubMenuId needs at least as many entries as
        // cateSubMenuStr, because both are read by the same index.
        final int butW = Platform.w/Platform.cateSubMenuStr.length;
        final int butH = findViewById(R.id.my_header).getHeight();
        for ( int i=0; i < Platform.cateSubMenuStr.length; i++) {
            final Button but = new Button(this);
            but.setPadding(0, 0, 0, 0);
            but.setText(Platform.cateSubMenuStr[i]);
            but.setHeight(rowHeight);
            // The tag holds the category id, which the click handler sends as the
            // GET_FINANCIAL_INSTRUMENT_CATEGORIES payload.
            but.setTag(Platform.cateSubMenuId[i]);
            but.setOnClickListener(new Button.OnClickListener()
            {
                public void onClick(View v) {
                    showProgressing();
                    sendCommand(MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES, (String)v.getTag());
                }
            });
            but.setGravity(Gravity.CENTER);
            view1.addView(but, butW, 40);
        }
        tr1.addView(view1);
        tl.addView(tr1);
        
        // Loads the "TSE" category list on entry, so the info table is filled before any button is
        // pressed.
        sendCommand(MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES, "TSE");
        showProgressing();
    }

    /**
     * Replaces the info table's contents with one clickable row per category entry. Each entry
     * needs at least three '|' fields: an id, a label and a code. "A|B|C" shows "B (C)", and
     * tapping it requests GET_FINANCIAL_INSTRUMENTS with "A|0|C". Null entries are skipped, and a
     * grey one-pixel row follows each item as a divider.
     */
    public void showList(String[] cateList) {
        Util.Log("[AddPortfolioPage.showList]");
        
        final TableLayout infoTable = (TableLayout) findViewById(R.id.info_table);
        infoTable.setBackgroundColor(Color.WHITE);
        infoTable.removeAllViews();
        infoTable.setStretchAllColumns(true);
        for ( int i=0; cateList!=null&&i < cateList.length; i++) {
            if (cateList[i] != null) {
                
                final String[] temp = cateList[i].split("\\|");
                final LinearLayout infoRow = new LinearLayout(this);
                infoRow.setBackgroundColor(Color.WHITE);
                
                final TextView info = new TextView(this);
                info.setBackgroundColor(Color.WHITE);
                info.setTextColor(Color.BLACK);
                info.setWidth(Platform.w);
                info.setHeight(rowHeight);
                info.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getTextSize()+4);
                info.setPadding(3, 3, 3,3 );
                info.setGravity(Gravity.CENTER);
                info.setText(temp[1]+" ("+temp[2]+")");
                infoRow.addView(info);
                
                final TableRow tr = new TableRow(this);
                tr.setTag(temp[0]);
                tr.addView(infoRow);
                tr.setOnClickListener(new RelativeLayout.OnClickListener()
                {
                    public void onClick(View v) {
                        showProgressing();
                        Util.Log("[AddPortfolioPage.onClick] view id:"+v.getTag());
                          sendCommand(MessageCommands.GET_FINANCIAL_INSTRUMENTS, 
                                  v.getTag()+"|0|"+temp[2]);
                          
                    }
                });
                
                infoTable.addView(tr, new TableLayout.LayoutParams());
                
                final TableRow gap = new TableRow(this);
                gap.setBackgroundColor(0xFF808080);
                gap.setMinimumHeight(1);
                infoTable.addView(gap, new TableLayout.LayoutParams());
            }
        }
        
    }
    
    /**
     * Works like showList, but for instrument entries of the form "symbol|name|...". The row text
     * cuts the symbol at its first '.', while the tag and the add dialog keep the full symbol. For
     * example "X.Y|Z" shows "Z (X)" and offers to add X.Y.
     */
    public void showStock(String[] cateList) {
        Util.Log("[AddPortfolioPage.showList]");
        
        final TableLayout infoTable = (TableLayout) findViewById(R.id.info_table);
        infoTable.setBackgroundColor(Color.WHITE);
        infoTable.removeAllViews();
        infoTable.setStretchAllColumns(true);
        for ( int i=0; cateList!=null&&i < cateList.length; i++) {
            if (cateList[i] != null) {
                Util.Log("[AddPortfolioPage.showStock] "+cateList[i]);
                final String[] temp = cateList[i].split("\\|");
                final LinearLayout infoRow = new LinearLayout(this);
                infoRow.setBackgroundColor(Color.WHITE);
                
                final TextView info = new TextView(this);
                info.setBackgroundColor(Color.WHITE);
                info.setTextColor(Color.BLACK);
                info.setWidth(Platform.w);
                info.setHeight(rowHeight);
                info.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getTextSize()+4);
                info.setPadding(3, 3, 3,3 );
                info.setGravity(Gravity.CENTER);
                // Show the symbol without its market suffix
                String _temp = temp[0];
                if (_temp.indexOf(".") >= 0)
                    _temp = _temp.substring(0, _temp.indexOf("."));
                info.setText(temp[1]+" ("+_temp+")");
                infoRow.addView(info);
                
                final TableRow tr = new TableRow(this);
                tr.setTag(temp[0]);
                tr.addView(infoRow);
                tr.setOnClickListener(new RelativeLayout.OnClickListener()
                {
                    public void onClick(View v) {
                        Util.Log("[AddPortfolioPage.onClick] view id:"+v.getTag());
                        onAddBtuClick(temp[1], temp[0]);                          
                    }
                });
                
                infoTable.addView(tr, new TableLayout.LayoutParams());
                
                final TableRow gap = new TableRow(this);
                gap.setBackgroundColor(0xFF808080);
                gap.setMinimumHeight(1);
                infoTable.addView(gap, new TableLayout.LayoutParams());
            }
        }
        
    }
    
    /**
     * Runs for each server reply and handles only replies that start with '!', so respMsg must be
     * non-empty. The text is split on ';', and the first two characters of the first and second
     * fields are dropped to give the command and the payload, so at least two fields are needed.
     * List and search results are posted to handler rather than drawn here.
     */
    public void procMessage(String respMsg) {
        Util.Log("[AddPortfolio.onMessage] MSG:"+respMsg);
        if (respMsg.charAt(0)=='!') {
            Util.Log("[AddPortfolio.onMessage] "+respMsg);
            final String[] temp = respMsg.split(";");
            String cmdKey = temp[0].substring(2);
            String msgKey = temp[1].substring(2);
            Message msg;
            Bundle data;
            if (cmdKey.equals(MessageCommands.GET_FINANCIAL_INSTRUMENT_CATEGORIES)) {
                // An empty payload gives no entries. Splitting "" would instead give one empty
                // string, which showList could not index for its fields. Otherwise entries are
                // separated by '_'.
                final String[] dataArr = msgKey.length()>0?msgKey.split("_"):new String[0];
                msg = handler.obtainMessage();
                data = new Bundle();
                data.putStringArray("cateList", dataArr);
                msg.setData(data);
                handler.sendMessage(msg);
            }else if (cmdKey.equals(MessageCommands.GET_FINANCIAL_INSTRUMENTS)) {
                // Instrument entries are also '_'-separated, and showStock reads each one.
                final String[] dataArr = msgKey.split("_");
                msg = handler.obtainMessage();
                data = new Bundle();
                data.putStringArray("stockList", dataArr);
                msg.setData(data);
                handler.sendMessage(msg);
            }else if (cmdKey.equals(MessageCommands.REGISTER_SUBSCRIPTION)) {
                // An empty payload counts as success and shows the added message through
                // showProgressing. A non-empty payload leaves the page unchanged.
                if (msgKey.length() == 0) {
                    showProgressing("增加成功", 3);
                }
            }else if (cmdKey.equals(MessageCommands.QUERY_FINANCIAL_INSTRUMENTS)) {
                // The raw search payload is passed on under CMD and MSG, and handler splits it
                // into symbol and name.
                msg = handler.obtainMessage();
                data = new Bundle();
                data.putString("CMD", MessageCommands.QUERY_FINANCIAL_INSTRUMENTS);
                data.putString("MSG", msgKey);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Only this key value is handled, and it closes the page. Any other key is ignored.
     */
    public void onTitleButtonClick(int key) {
        if (key== 2131099663) {
            finish();
        }
    }
    
    /**
     * Asks the user to confirm adding name(symble). Confirming sends REGISTER_SUBSCRIPTION with
     * only the symbol and clears the search box, and procMessage handles the reply. Cancelling
     * does nothing.
     */
    private void onAddBtuClick( final String name, final String symble)
    {
        final AlertDialog.Builder loginDialog = new AlertDialog.Builder(this);
        loginDialog.setTitle("請確認是否新增\""+name+"("+symble+")\" ?");
        loginDialog.setPositiveButton("增加", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Util.Log("[EditPortfolioPage.onAddBtuClick] Add: "+symble);
                sendCommand(MessageCommands.REGISTER_SUBSCRIPTION, symble);
                input.setText("");
            }
        });
        loginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        loginDialog.show();
    }
    
    /**
     * After the base class handles the submenu choice, the page closes unless MainMenuIndex equals
     * one of the two listed values.
     */
    public void onClick(DialogInterface dialog, int SubMenuIndex) {
        super.onClick(dialog, SubMenuIndex);
        if (MainMenuIndex == 88809 ||  MainMenuIndex == 88851) {
        }else {
            finish();
        }
    }
    /**
     * Back finishes the page, and the event is still passed to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Util.Log("back button pressed");
            finish();
        }
        return super.onKeyDown(keyCode,event);
    }
}
