/*
 * One shared instance shows a single-choice dialog with five watch-list groups and an
 * inventory-quote entry at index 5. The committed index is kept in a static field read through
 * getSelect. The choice is reported by a message to the handler given on each show:
 * StockInventorySymbol for index 5 and ChangeStockGroup_Dialog for the others. A choice commits
 * when the same row is tapped twice or when the positive button is pressed.
 */
package com.midero.wellaBex.ui.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.midero.wellaBex.R;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;
import com.midero.order.shared.conn.OrderManager;

import java.util.Calendar;

public class ChangeStockGroup_Dialog {

    private static ChangeStockGroup_Dialog me = new ChangeStockGroup_Dialog();

    public static ChangeStockGroup_Dialog getChangeStockGroup_Dialog() {
        return me;
    }

    /**
     * Static, so the committed index outlives each dialog and can be read without the instance.
     */
    private static int m_select = 0;
    /**
     * Pending index: the row last tapped, set to the shown selection when the dialog opens.
     */
    private int m_tempselect = 0;
    private long m_clicktime;
    private Handler m_handler = null;
    private AlertDialog m_dialog = null;

    /**
     * Returns the select argument, because show() returns before any tap is handled. The user's
     * choice arrives later through the handler and getSelect.
     */
    public int showChangestockgroup_dialog(Context context, Handler handler, int select) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("請選擇自選群組");
        m_select = select;
        m_tempselect = select;
        // The handler and the dialog are instance fields, so each new show replaces those of any
        // earlier dialog.
        m_handler = handler;
        builder.setIcon(R.drawable.wellabex_icon);
        String[] mItems = {
                context.getString(R.string.wellabex_stock_group_name1),
                context.getString(R.string.wellabex_stock_group_name2),
                context.getString(R.string.wellabex_stock_group_name3),
                context.getString(R.string.wellabex_stock_group_name4),
                context.getString(R.string.wellabex_stock_group_name5),
                "庫存報價"
        };
        builder.setSingleChoiceItems(mItems, m_select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // A tap on the row that is already pending commits it. Example: opened with 2, one
                // tap on 2 commits; a tap on 3 only makes 3 pending, and a second tap on 3
                // commits.
                if (m_tempselect == whichButton) {
                    if (5 == whichButton) {
                        // A double tap on index 5 commits only when logged in; otherwise the tap
                        // is ignored and the dialog stays open.
                        if (!OrderManager.getInstance().LoginStatus()) {
                            long nextclick = Calendar.getInstance().getTimeInMillis();
                            m_clicktime = nextclick;
                            return;
                        }
                        m_select = m_tempselect;
                        if (null != m_handler) {
                            Message message = new Message();
                            message.what = ViewHandlerDefine.StockInventorySymbol;
                            m_handler.sendMessage(message);
                            // A list tap does not close an AlertDialog by itself, so the dialog is
                            // dismissed here. With a null handler nothing is sent and the dialog
                            // stays open.
                            m_dialog.dismiss();
                        }
                    } else {
                        m_select = m_tempselect;
                        if (null != m_handler) {
                            Message message = new Message();
                            message.what = ViewHandlerDefine.ChangeStockGroup_Dialog;
                            m_handler.sendMessage(message);
                            m_dialog.dismiss();
                        }
                    }
                }
                m_tempselect = whichButton;
                long nextclick = Calendar.getInstance().getTimeInMillis();
                m_clicktime = nextclick;
            }
        });
        builder.setPositiveButton(context.getString(R.string.wellabex_dialog_button_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The positive button commits whatever row is pending; AlertDialog buttons
                        // close the dialog on their own, so no dismiss is needed.
                        if (5 == m_tempselect) {
                            m_select = m_tempselect;
                            if (null != m_handler) {
                                Message message = new Message();
                                message.what = ViewHandlerDefine.StockInventorySymbol;
                                m_handler.sendMessage(message);
                            }
                        } else {
                            m_select = m_tempselect;
                            if (null != m_handler) {
                                Message message = new Message();
                                message.what = ViewHandlerDefine.ChangeStockGroup_Dialog;
                                m_handler.sendMessage(message);
                            }
                        }
                    }

                });
        builder.setNegativeButton(context.getString(R.string.wellabex_dialog_button_no),
                new DialogInterface.OnClickListener() {
                    // Pressing the negative button leaves m_select unchanged and sends nothing.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        m_dialog = builder.create();
        m_dialog.show();
        return m_select;
    }

    public static int getSelect() {
        return m_select;
    }

}
