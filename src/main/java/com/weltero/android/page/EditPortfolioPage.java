/*
 * Shows the stocks of one named portfolio and lets the user delete them or reorder them by long
 * press. Loading is a chain. SWITCH_PORTFOLIO is sent on create and on every resume. Its reply
 * gives the stock count and sizes stockSeq and stockSeqName. handler then requests
 * GET_USER_SUBSCRIBED_SNAPSHOT, and each later message not starting with '!' supplies one name and
 * symbol until the count is reached, when the list is drawn. Deletes and moves change the same
 * parallel arrays locally, send UNREGISTER_SUBSCRIPTION or MOVE_SUBSCRIPTION_COMMAND, and redraw
 * through handler.
 */
package com.weltero.android.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.MessageCommands;
import com.weltero.android.Platform;
import com.weltero.mobilebank.chb.R;
import com.weltero.util.Util;

import java.util.Hashtable;

public class EditPortfolioPage extends ActivityTemplate {

    /**
     * Portfolio name taken from the launching Intent. It is used as the page title and as the
     * SWITCH_PORTFOLIO payload.
     */
    private String   portfolioName;

    /**
     * Symbols in display order. A null slot is a deleted or not-yet-filled stock, and it is
     * skipped when drawing and by serverIndex.
     */
    private String[] stockSeq;

    /**
     * Names kept parallel to stockSeq: the same index means the same stock.
     */
    private String[] stockSeqName;

    /**
     * Next slot to fill while rows stream in. It is reset to 0 whenever a new count arrives.
     */
    private int      index     = 0;

    /**
     * Expected number of stocks, taken from the SWITCH_PORTFOLIO reply.
     */
    private int      len       = 0;

    /**
     * arg1 selects the action. 0 redraws after an unregister reply. 1 shows progress and requests
     * the snapshot that streams the rows. 2 redraws after loading finishes or after sort.
     */
    final Handler    handler   = new Handler() {
                                   @Override
                                   public void handleMessage(Message msg) {
                                       super.handleMessage(msg);
                                       if (msg.arg1 == 0) {
                                           Util.Log("[EditPortfolioPage.handleMessage]");
                                           showList(stockSeq,stockSeqName);
                                       }else if (msg.arg1 == 1) {
                                           showProgressing();
                                           sendCommand(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT, "-");
                                       }else if (msg.arg1 == 2) {
                                           showList(stockSeq,stockSeqName);
                                       }
                                   }
                               };

    /**
     * True between the first long press, which picks seleStock, and the second, which either
     * cancels or picks the target.
     */
    private boolean isSelected = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = 0;
        len = 0;
        // The launching Intent must carry extras that include portfolioName, because getExtras()
        // returns null when there are none.
        portfolioName = getIntent().getExtras().getString("portfolioName");
        setMenuTitle(portfolioName);
        setRightButton("+");
        setLeftButton("返回");
        removeSecRow();
        
        Util.Log("[EditPortfolioPage.onCreate]");
        sendCommand(MessageCommands.SWITCH_PORTFOLIO, portfolioName);
        showProgressing();
    }

    /**
     * Resets the fill counters and requests the portfolio again, so the list reloads after
     * returning from AddPortfolioPage. Android also calls onResume right after onCreate.
     */
    public void onResume() {
        super.onResume();
        Util.Log("[EditPortfolioPage.onResume]");
        index = 0;
        len = 0;
        sendCommand(MessageCommands.SWITCH_PORTFOLIO, portfolioName);

    }

    /**
     * One key value opens AddPortfolioPage and another closes the page. Other keys do nothing.
     */
    public void onTitleButtonClick(int key) {
        if (key == 2131099665) {
            Intent pPage = new Intent(Platform.context, AddPortfolioPage.class);
            startActivity(pPage);
        }else if (key== 2131099663) {
            finish();
        }
        
    }

    /**
     * Replies starting with '!' carry a command in the first ';' field and a payload in the
     * second, each after a two-character prefix. Any other reply is one stock row in key:value
     * form. respMsg must be non-empty.
     */
    public void procMessage(String respMsg) {
        if (respMsg.charAt(0) == '!') {
            Util.Log("[EditPortfolio.onMessage] " + respMsg);
            final String[] temp = respMsg.split(";");
            String cmdKey = temp[0].substring(2);
            String msgKey = temp[1].substring(2);
            Message msg;
            if (cmdKey.equals(MessageCommands.UNREGISTER_SUBSCRIPTION)) {
                Util.Log("[EditPortfolioPage.onMessage] UNREGISTER_SUBSCRIPTION");
                msg = handler.obtainMessage();
                // onDelBtuClick has already nulled the slot, so the redraw drops the row.
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }else if (cmdKey.equals(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT)) {
                closeProgressing();
            }else if (cmdKey.equals(MessageCommands.SWITCH_PORTFOLIO)) {

                // The payload must be a decimal count, or parseInt throws NumberFormatException. A
                // new count discards rows from any earlier load: "3" allocates three empty slots.
                len = Integer.parseInt(msgKey);
                Util.Log("[EditPortfolio.onMessage] Portfolio Length:" + len);
                stockSeq = new String[len];
                stockSeqName = new String[len];
                index = 0;
                closeProgressing();
                
                msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }else {
            Util.Log("[EditPortfolio.onMessage] MSG:" + respMsg);
            // A row is stored only if it has both the NAME and SYMBOL keys and a free slot
            // remains. Rows beyond len are dropped.
            Hashtable stock = getNameSymble(respMsg);
            Util.Log("[EditPortfolio.onMessage] Name:" + (String) stock.get(IStockKey.NAME) + " Symbol:"
                     + (String) stock.get(IStockKey.SYMBOL));
            String name = (String) stock.get(IStockKey.NAME);
            String symbol = (String) stock.get(IStockKey.SYMBOL);
            if (name != null && symbol != null && index < len) {
                stockSeq[index] = symbol;
                stockSeqName[index++] = name;
            }
            // The list is drawn once len rows are in. This check runs only on row messages, so
            // with a count of 0 the list is drawn on the first row message.
            if (index >= len) {
                closeProgressing();
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }

    // Parses "key:value;key:value" pairs; values may themselves contain ':'
    private Hashtable getNameSymble(String sInfo) {
        // A field without a ':', or with nothing after it, is dropped, because split removes the
        // trailing empty string. For example "N:Abc;T:10:30" gives N=Abc and T=10:30.
        final String[] dataArr = sInfo.split(";");
        final Hashtable sTable = new Hashtable();
        for (int i = 0; i < dataArr.length; i++) {
            final String[] temp = dataArr[i].split(":");
            if (temp.length == 2)
                sTable.put(temp[0], temp[1]);
            if (temp.length > 2) {
                final String temp1 = dataArr[i];
                sTable.put(temp1.substring(0, temp1.indexOf(":")), temp1.substring(temp1.indexOf(":") + 1));
            }
        }
        return sTable;
    }

    /**
     * Rebuilds the table from the arrays, with one row per slot where both symbol and name are
     * non-null, each followed by a grey one-pixel divider. Each row has a delete button tagged
     * with the array index, not the visible position, and a text view tagged with the symbol for
     * the long-press move logic.
     */
    public void showList(String[] stockSeq, String[] stockSeqName) {
        Util.Log("[EditPortfolioPage.showList]");

        final TableLayout infoTable = (TableLayout) findViewById(R.id.info_table);
        infoTable.removeAllViews();
        infoTable.setStretchAllColumns(true);
        for (int i = 0; stockSeq != null && i < stockSeq.length; i++) {
            if (stockSeq[i] != null && stockSeqName[i] != null) {

                final LinearLayout infoRow = new LinearLayout(this);
                infoRow.setBackgroundColor(Color.WHITE);

                final Button iBtn = new Button(this);
                iBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                iBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                                                             getResources().getDrawable(R.drawable.accountgold_statedinvestchangepaymentend_query_btn_check_label_background));
                iBtn.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        onDelBtuClick(v);
                    }
                });
                iBtn.setTag(i);

                infoRow.addView(iBtn, 50, 40);

                final TextView info = new TextView(this);
                
                // First long press selects a stock, a long press on another stock moves it there
                info.setOnLongClickListener(new View.OnLongClickListener() {
                    
                    public boolean onLongClick(View v) {
                        Util.Log("[EditPortfolioPage.onTouch] ActionDown:" + v+" isSelected:"+isSelected);
                        String onTou = (String)v.getTag();
                            if (!isSelected) {
                                isSelected = true;
                                v.setBackgroundColor(Color.BLUE);
                                seleStock = (String) v.getTag();
                                Util.Log("[EditPortfolioPage.onTouch] seleStock:" + seleStock);
                            }else {
                                // Long-pressing the selected row again cancels the selection and
                                // clears its highlight.
                                if (onTou.equals(seleStock)) {
                                    v.setBackgroundColor(Color.WHITE);
                                    isSelected = false;
                                }else {
                                    isSelected = false;
                                    // A different row becomes the target. sort moves seleStock
                                    // there and redraws, and the rebuilt rows drop the blue
                                    // highlight.
                                    tarStock = (String) v.getTag();
                                    Util.Log("[EditPortfolioPage.onTouch] seleStock:" + seleStock+"tarStock:"+tarStock);
                                    sort();
                                }
                            }
                            // Returning false leaves the long click unconsumed.
                            return false;
                    }
                });
                
                
                info.setTag(stockSeq[i]);
                info.setBackgroundColor(0x00FFFFFF);
                info.setTextColor(Color.BLACK);
                info.setHeight(rowHeight);
                info.setWidth(Platform.w - iBtn.getWidth());
                info.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getTextSize() + 4);
                info.setPadding(3, 3, 3, 3);
                info.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                info.setText(stockSeqName[i]);
                infoRow.addView(info);

                final TableRow tr = new TableRow(this);
                tr.addView(infoRow);
                infoTable.addView(tr, new TableLayout.LayoutParams());

                final TableRow gap = new TableRow(this);
                gap.setBackgroundColor(0xFF808080);
                gap.setMinimumHeight(1);
                infoTable.addView(gap, new TableLayout.LayoutParams());
            }
        }
    }

    /**
     * Symbol picked by the first long press.
     */
    private String seleStock = "";

    /**
     * Symbol picked by the second long press.
     */
    private String tarStock  = "";

    /**
     * Moves seleStock to just before tarStock in both arrays and sends the two server positions as
     * "from|to|". The forward pass removes the selected stock and shifts the rest left. The
     * backward pass shifts slots right from the end until it meets the target, then writes the
     * selected stock where the target stood. For [A,B,C,D], moving D onto B gives [A,B,C,null] and
     * then [A,D,B,C], sending "3|1|". Moving B onto D gives [A,C,B,D], sending "1|2|".
     */
    public void sort() {
        String seleStockName = null;
        int seleInd = -1;
        int tarInd = -1;
        boolean move = false;
        for (int i = 0; i < stockSeq.length; i++) {
            if (stockSeq[i] != null && stockSeq[i].equals(seleStock)) {
                seleStockName = stockSeqName[i];
                stockSeq[i] = null;
                // Server position of the selected stock, counted before any shifting.
                seleInd = serverIndex(i);
                move = true;
            }
            // Every slot from the selected one onward takes its right neighbour's value.
            if (move && i<(stockSeq.length-1)) {
                stockSeq[i] = stockSeq[i+1];
                stockSeqName[i] = stockSeqName[i+1];
            } else if (move) {
                // the last slot is cleared, so the backward pass cannot match a duplicate there
                stockSeq[i] = null;
                stockSeqName[i] = null;
            }
        }
        for (int i = stockSeq.length-1; i >= 0; i--) {
            Util.Log("[EditPortfolio.sort] i="+i+" stockSeq[i]:"+stockSeq[i]+" "+tarStock);
            if (stockSeq[i] != null && stockSeq[i].equals(tarStock)) {
                stockSeq[i] = seleStock;
                stockSeqName[i] = seleStockName;
                // serverIndex counts only the slots before i, so this is the number of stocks in
                // front of the selected stock's new slot.
                tarInd = serverIndex(i);
                break;
            }
            // Until the target is reached, each slot takes its left neighbour's value, which
            // reopens the gap the forward pass closed.
            if (move && i>0) {
                stockSeq[i] = stockSeq[i-1];
                stockSeqName[i] = stockSeqName[i-1];
            }
        }
        sendCommand(MessageCommands.MOVE_SUBSCRIPTION_COMMAND, seleInd+"|"+tarInd+"|");
        // arg1 2 redraws the reordered list.
        Message msg = handler.obtainMessage();
        msg.arg1 = 2;
        handler.sendMessage(msg);
    }

    // Counts the non-deleted slots before the given slot.
    private int serverIndex(int slot) {
        // Slots cleared by a delete are not counted, so the index matches the server's list
        // without them. [A,null,C] with slot 2 gives 1.
        int n = 0;
        for (int i = 0; i < slot; i++) {
            if (stockSeq[i] != null) {
                n++;
            }
        }
        return n;
    }

    /**
     * The tag is the array index set in showList. Confirming sends UNREGISTER_SUBSCRIPTION with
     * the symbol and nulls only the symbol slot. That is enough to hide the row, because showList
     * needs both arrays non-null, and the row disappears when the reply triggers a redraw.
     * Cancelling does nothing.
     */
    private void onDelBtuClick(View view) {
        Util.Log("[EditPortfolioPage.onDelBtuClick] " + view.getTag());
        final int idx = (Integer) view.getTag();
        final String symble = stockSeq[idx];
        final String name = stockSeqName[idx];
        final AlertDialog.Builder loginDialog = new AlertDialog.Builder(this);
        loginDialog.setTitle("請確認是否移除\"" + name + "(" + symble + ")\" ?");
        loginDialog.setPositiveButton("刪除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Util.Log("[EditPortfolioPage.onDelBtuClick] Del: )");
                sendCommand(MessageCommands.UNREGISTER_SUBSCRIPTION, symble);
                stockSeq[idx] = null;
            }
        });
        loginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        loginDialog.show();
    }

    /**
     * Both onClick overrides only pass the call on to ActivityTemplate.
     */
    public void onClick(DialogInterface dialog, int SubMenuIndex) {
        super.onClick(dialog, SubMenuIndex);
    }
    public void onClick(View view) {
        super.onClick(view);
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
