/*
 * Loads one of three after-market reports (institutional net buy/sell totals, margin balances, or
 * top-thirty net buy/sell stocks), chosen by a type string and a market code, and draws it into
 * two tables of the shared activity. The constructor sends the request and shows a progress
 * indicator. onMessage keeps the payload of a matching reply in msg and posts to the handler. The
 * handler calls refreshRow, which picks a show_ method by type to rebuild the header table and
 * fill the data table through addRow or addRow2. showSubMenu opens a new page of this class for
 * the chosen menu entry.
 */
package com.weltero.android.page.aftermarket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.TemplatePage;
import com.weltero.util.Util;

public class AfterMarketView extends TemplatePage {
  private String cmdStr = "";
  private String qryStr = "";
  /**
   * Selects both the request sent by the constructor and the renderer chosen by refreshRow; only
   * "THREE_COMM_OVER", "CREDIT_STOCK_REMAIN" and "THREE_COMM_OVER_BS_TOP_THIRTY" have an effect.
   */
  private String type;
  /**
   * Reply payload with the leading key removed, written by onMessage and split by every show_
   * method; it stays null until a matching reply arrives, so refreshRow must not run before that.
   */
  private String msg;
  /**
   * Rendering and closing the progress indicator happen here, on the thread that created the
   * handler, rather than in onMessage; the message argument is ignored and the field msg is read
   * instead.
   */
  final Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      refreshRow();
      actTemp.closeProgressing();
    }
  };

  /**
   * Configures the shared header and then requests data, with the market code as the first field
   * of "market|0|count"; for example type THREE_COMM_OVER with market TSE sends "TSE|0|10", and
   * the top-thirty type asks for 30. An unmatched type sends nothing, yet the progress indicator
   * is still shown and only the handler closes it.
   */
  public AfterMarketView(ActivityTemplate actTemp, String title, String type, String market) {
    super(actTemp);
    this.type = type;

    actTemp.setChannelView(false);
    actTemp.setMenuTitle(title);
    actTemp.setLeftButton("大盤盤後");
    actTemp.showSecRow();
    actTemp.removeRightButton();
    setOnHeadBtnClickListener(this);

    {
      TextView tv = (TextView) actTemp.findViewById(2131099670);
      tv.setWidth(0);
    }

    if (type.equals("THREE_COMM_OVER"))
    {
      actTemp.sendCommand("HTTP", MessageCommands.GET_THREE_COMM_OVER_BS_COMMAND, market + "|" + 0 + "|" + 10);
    }
    else if (type.equals("CREDIT_STOCK_REMAIN"))
    {
      actTemp.sendCommand("HTTP", MessageCommands.GET_CREDIT_STOCK_REMAIN_COMMAND, market + "|" + 0 + "|" + 10);
    }
    else if (type.equals("THREE_COMM_OVER_BS_TOP_THIRTY"))
    {
      actTemp.sendCommand("HTTP", MessageCommands.GET_THREE_COMM_OVER_BS_TOP_THIRTY_COMMAND, market + "|" + 0 + "|" + 30);
    }

    // Shown after the request is queued and closed only by the handler once a matching reply has
    // been handled.
    actTemp.showProgressing();
  }

  /**
   * Only the header button with this id reacts, by opening the report menu; clicks on any other id
   * are ignored.
   */
  public void OnHeadBtnClick(View v) {
    switch (v.getId()) {
    case 2131099663:
      showSubMenu(actTemp);
      break;
    default:
      break;
    }
  }

  public void onMessage(String message) {
    // Only messages starting with '!' are handled; such a message must have at least two
    // ';'-separated parts, each at least two characters long, because the first two characters of
    // each are stripped to get the command key and the payload.
    if (message.charAt(0) == '!') {
      String[] temp = message.split(";");
      String cmdKey = temp[0].substring(2);
      String msgKey = temp[1].substring(2);
      if (cmdKey.equals(MessageCommands.GET_THREE_COMM_OVER_BS_COMMAND)
          || cmdKey.equals(MessageCommands.GET_CREDIT_STOCK_REMAIN_COMMAND)
          || cmdKey.equals(MessageCommands.GET_THREE_COMM_OVER_BS_TOP_THIRTY_COMMAND)) {
        // Drops everything up to and including the first "|"; for example "XYkey|a|b_c|d" leaves
        // msgKey "key|a|b_c|d" and msg "a|b_c|d". When there is no "|", indexOf gives -1, so the
        // whole of msgKey is kept.
        msg = msgKey.substring(msgKey.indexOf("|") + 1);
        // Rendering is posted to the handler after 100 ms instead of being done here, so the table
        // work runs on the handler's thread.
        handler.sendMessageDelayed(handler.obtainMessage(), 100);
      }
    }
  }

  /**
   * Menu index maps to a report: 0 and 1 give net buy/sell totals for TSE and OTC, 2 and 3 give
   * margin balances for TSE and OTC, and 4 to 6 give top-thirty lists for QFII, IT and BRK. The
   * page title is the menu text at the same index. An index above 6 leaves TYPE and MARKET empty,
   * so the new page sends no request.
   */
  public static void showSubMenu(final ActivityTemplate actTemp)
  {
    final CharSequence[] items = Platform.aftSubMenu;
    AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(actTemp);
    subMenubuilder.setTitle("大盤盤後");

    subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int SubMenuIndex) {
        // The menu is closed before the new page reconfigures the shared header and sends its
        // request.
        dialog.cancel();
        String TYPE = "";
        String MARKET = "";

        switch (SubMenuIndex)
        {
        case 0 :
        case 1 :
          TYPE = "THREE_COMM_OVER";
          if (SubMenuIndex == 0)
            MARKET = "TSE";
          else if (SubMenuIndex == 1) {
            MARKET = "OTC";
          }
          break;
        case 4 :
        case 5 :
        case 6 :
          TYPE = "THREE_COMM_OVER_BS_TOP_THIRTY";
          if (SubMenuIndex == 4)
            MARKET = "QFII";
          else if (SubMenuIndex == 5)
            MARKET = "IT";
          else if (SubMenuIndex == 6) {
            MARKET = "BRK";
          }
          break;
        case 2 :
        case 3 :
          TYPE = "CREDIT_STOCK_REMAIN";
          if (SubMenuIndex == 2)
            MARKET = "TSE";
          else if (SubMenuIndex == 3) {
            MARKET = "OTC";
          }
          break;
        }

        new AfterMarketView(actTemp, Platform.aftSubMenu[SubMenuIndex], TYPE, MARKET);
      }
    });
    // No action is needed here, because an AlertDialog button dismisses the dialog on its own.
    subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    AlertDialog alert = subMenubuilder.create();
    alert.show();
  }

  /**
   * Divides every field after the first by 1000 with integer division, writing the results back
   * into the caller's array; for example "-2500" becomes "-2" and "-999" becomes "0". Every such
   * field must parse as an int, and the array needs at least five entries. Each value cell is red
   * by default, green when it contains "-", and white when it equals "0".
   */
  public void addRow(String[] data) {
    // Each of the four columns gets a quarter of the platform width.
    int w = Platform.w / 4 ;
    for (int i=1; i<data.length; i++) {
      int temp = Integer.parseInt(data[i]);
      temp /= 1000;
      data[i] = temp+"";
    }
    int color[] = { Color.RED, Color.RED, Color.RED, Color.RED };
    TableLayout table = (TableLayout) actTemp.findViewById(2131099680);
    TableRow row = new TableRow(actTemp);
    TextView tv = new TextView(actTemp);
    tv.setGravity(Gravity.CENTER);
    tv.setText(data[0]);
    // The date cell is drawn two units smaller than the default size, and the value cells are
    // drawn two units larger.
    tv.setTextSize(tv.getTextSize() -2);
    tv.setTextColor(0xFFFF8000);
    tv.setWidth(w);
    row.addView(tv);
    table.addView(row);

    row = new TableRow(actTemp);
    tv = new TextView(actTemp);
    tv.setGravity(Gravity.CENTER);
    tv.setText(data[1]);

    if (data[1].indexOf("-")>=0) {
      color[0] = Color.GREEN;
    }
    if (data[1].equals("0")) {
      color[0] = Color.WHITE;
    }
    tv.setTextColor(color[0]);

    tv.setTextSize(tv.getTextSize() +2);
    tv.setWidth(w);
    row.addView(tv);

    tv = new TextView(actTemp);
    tv.setGravity(Gravity.CENTER);
    tv.setText(data[2]);
    if (data[2].indexOf("-")>=0) {
      color[1] = Color.GREEN;
    }
    if (data[2].equals("0")) {
      color[1] = Color.WHITE;
    }
    tv.setTextColor(color[1]);
    tv.setTextSize(tv.getTextSize() +2);
    tv.setWidth(w);
    row.addView(tv);

    tv = new TextView(actTemp);
    tv.setGravity(Gravity.CENTER);
    tv.setText(data[3]);
    if (data[3].indexOf("-")>=0) {
      color[2] = Color.GREEN;
    }
    if (data[3].equals("0")) {
      color[2] = Color.WHITE;
    }
    tv.setTextColor(color[2]);
    tv.setTextSize(tv.getTextSize() +2);
    tv.setWidth(w);
    row.addView(tv);

    tv = new TextView(actTemp);
    tv.setGravity(Gravity.CENTER);
    tv.setText(data[4]);
    if (data[4].indexOf("-")>=0) {
      color[3] = Color.GREEN;
    }
    if (data[4].equals("0")) {
      color[3] = Color.WHITE;
    }
    tv.setTextColor(color[3]);
    tv.setTextSize(tv.getTextSize() +2);
    tv.setWidth(w);
    row.addView(tv);
    table.addView(row);

    // one-pixel separator line
    row = new TableRow(actTemp);
    row.setBackgroundColor(0xFF808080);
    row.setMinimumHeight(1);
    table.addView(row);
  }

  /**
   * Clears only the data table here; each show_ method clears the header table itself, so an
   * unmatched type leaves the old header in place over an empty body.
   */
  public void refreshRow() {
    TableLayout newsTable = (TableLayout) actTemp.findViewById(2131099680);
    newsTable.removeAllViews();
    if (type.equals("THREE_COMM_OVER")) {
      show_THREE_COMM_OVER();
    }
    else if (type.equals("CREDIT_STOCK_REMAIN")) {
      show_CREDIT_STOCK_REMAIN();
    }
    else if (type.equals("THREE_COMM_OVER_BS_TOP_THIRTY")) {
      show_THREE_COMM_OVER_BS_TOP_THIRTY();
    }
  }

  /**
   * Builds two header rows: a date label, two blank spacer cells and a unit label, then the four
   * column titles. It then adds one data block per record. Each record in msg is split on "|",
   * with field 0 as the date and fields 1 to 4 as values.
   */
  public void show_THREE_COMM_OVER() {
    int w = Platform.w / 4;
    TableLayout content = (TableLayout) actTemp.findViewById(2131099673);
    content.removeAllViews();
    TableRow row = new TableRow(actTemp);
    LinearLayout title1 = new LinearLayout(actTemp);
    title1.setBackgroundColor(Color.DKGRAY);

    TextView tv = new TextView(actTemp);
    tv.setGravity(Gravity.CENTER);
    tv.setText("日期");
    tv.setTextColor(0xFFFF8000);
    tv.setWidth(w);
    title1.addView(tv);

    tv = new TextView(actTemp);
    tv.setWidth(w);
    title1.addView(tv);

    tv = new TextView(actTemp);
    tv.setWidth(w);
    title1.addView(tv);

    tv = new TextView(actTemp);
    tv.setGravity(Gravity.CENTER);
    tv.setText("單位:(億)");
    tv.setTextColor(0xFFFF8000);
    tv.setWidth(w);
    title1.addView(tv);
    row.addView(title1);


    content.addView(row);

    {
      LinearLayout title2 = new LinearLayout(actTemp);
      title2.setBackgroundColor(Color.DKGRAY);
      {
        tv = new TextView(actTemp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.YELLOW);
        tv.setTextSize(tv.getTextSize() + 4);
        tv.setText("外資");
        tv.setWidth(w);
        title2.addView(tv);

        tv = new TextView(actTemp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.YELLOW);
        tv.setTextSize(tv.getTextSize() + 4);
        tv.setText("投信");
        tv.setWidth(w);
        title2.addView(tv);

        tv = new TextView(actTemp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.YELLOW);
        tv.setTextSize(tv.getTextSize() + 4);
        tv.setText("自營");
        tv.setWidth(w);
        title2.addView(tv);

        tv = new TextView(actTemp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.YELLOW);
        tv.setTextSize(tv.getTextSize() + 4);
        tv.setText("合計");
        tv.setWidth(w);
        title2.addView(tv);

        row = new TableRow(actTemp);
        row.addView(title2);
        content.addView(row);
      }
    }

    // String.split drops trailing empty strings, so a trailing "_" adds no record. Each record
    // must still have at least five fields, because addRow reads indexes 0 to 4 of both arrays.
    String[] dataRaw = msg.split("_");
    for (int i = 0; i < dataRaw.length; i++) {
      String[] info = dataRaw[i].split("\\|");
      int[] color = new int[info.length];
      color[0] = 0xFFFF8000;
      for (int j = 1; j < info.length; j++) {
        info[j] = Util.getPoint2(info[j]);
        color[j] = Color.WHITE;
        // Values are first formatted by Util.getPoint2, then coloured. A value with no "-" that is
        // not "0.00" is red. A value starting with "-" and longer than one character is green.
        // Everything else, such as "0.00" or a lone "-", stays white. For example, "3.10" is red,
        // "-1.25" is green and "0.00" is white.
        if ((info[j].indexOf("-") != -1) || (info[j].equals("0.00"))) {
          if (info[j].indexOf("-") == 0) {
            if (info[j].length() > 1) {
              color[j] = Color.GREEN;
            }
          }
        } else
          color[j] = Color.RED;
      }
      addRow(info, color);
    }
  }

  /**
   * Adds the first header row to the table while it is still empty; the four column titles are
   * attached to it later. A second row with unit captions follows, and after that one data block
   * per record.
   */
  public void show_CREDIT_STOCK_REMAIN() {
    int w = Platform.w / 4;
    TableLayout content = (TableLayout) actTemp.findViewById(2131099673);
    content.removeAllViews();
    TableRow row = new TableRow(actTemp);
    content.addView(row);

    LinearLayout title1 = new LinearLayout(actTemp);
    title1.setBackgroundColor(Color.DKGRAY);

    TextView tv = new TextView(actTemp);
    tv.setGravity(Gravity.CENTER);
    tv.setText("日期");
    tv.setTextColor(0xFFFF8000);
    tv.setWidth(w);
    title1.addView(tv);

    tv = new TextView(actTemp);
    tv.setWidth(w);
    title1.addView(tv);

    tv = new TextView(actTemp);
    tv.setWidth(w);
    title1.addView(tv);

    tv = new TextView(actTemp);

    tv.setWidth(w);
    title1.addView(tv);

    tv = new TextView(actTemp);
    tv.setWidth(w);
    title1.addView(tv);

    LinearLayout title2 = new LinearLayout(actTemp);
    title2.setBackgroundColor(Color.DKGRAY);
    {
      tv = new TextView(actTemp);
      tv.setGravity(Gravity.CENTER);
      tv.setTextColor(Color.YELLOW);
      tv.setTextSize(tv.getTextSize() + 4);
      tv.setText("融資餘額");
      tv.setWidth(w);
      title2.addView(tv);

      tv = new TextView(actTemp);
      tv.setGravity(Gravity.CENTER);
      tv.setTextColor(Color.YELLOW);
      tv.setTextSize(tv.getTextSize() + 4);
      tv.setText("融資增減");
      tv.setWidth(w);
      title2.addView(tv);

      tv = new TextView(actTemp);
      tv.setGravity(Gravity.CENTER);
      tv.setTextColor(Color.YELLOW);
      tv.setTextSize(tv.getTextSize() + 4);
      tv.setText("融券餘額");
      tv.setWidth(w);
      title2.addView(tv);

      tv = new TextView(actTemp);
      tv.setGravity(Gravity.CENTER);
      tv.setTextColor(Color.YELLOW);
      tv.setTextSize(tv.getTextSize() + 4);
      tv.setText("融券增減");
      tv.setWidth(w);
      title2.addView(tv);
    }
    row.addView(title2);

    {
      LinearLayout title8 = new LinearLayout(actTemp);
      title8.setBackgroundColor(Color.DKGRAY);
      {
        tv = new TextView(actTemp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.YELLOW);
        tv.setTextSize(tv.getTextSize() + 4);
        tv.setText("(億)");
        tv.setWidth(w);
        title8.addView(tv);

        tv = new TextView(actTemp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.YELLOW);
        tv.setTextSize(tv.getTextSize() + 4);
        tv.setText("(億)");
        tv.setWidth(w);
        title8.addView(tv);

        tv = new TextView(actTemp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.YELLOW);
        tv.setTextSize(tv.getTextSize() + 4);
        tv.setText("(張)");
        tv.setWidth(w);
        title8.addView(tv);

        tv = new TextView(actTemp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.YELLOW);
        tv.setTextSize(tv.getTextSize() + 4);
        tv.setText("(張)");
        tv.setWidth(w);
        title8.addView(tv);

        row = new TableRow(actTemp);
        row.addView(title8);
        content.addView(row);
      }
    }

    String[] dataRaw = msg.split("_");
    for (int i = 0; i < dataRaw.length; i++) {
      String[] info = dataRaw[i].split("\\|");
      int[] color = new int[info.length];
      color[0] = 0xFFFF8000;
      // Only fields 1 and 2 pass through Util.getPoint2; fields 3 and 4 are shown exactly as
      // received. Every value cell is white, whatever its sign.
      for (int j = 1; j < info.length; j++) {
        if (j <= 2) {
          info[j] = Util.getPoint2(info[j]);
        }
        color[j] = Color.WHITE;
      }
      addRow(info, color);
    }
  }

  /**
   * Uses a single header row with four titles, and one data row per record with no date row. Each
   * record is split on "|", and the fields are read by index 1 to 5.
   */
  public void show_THREE_COMM_OVER_BS_TOP_THIRTY() {
    int w = Platform.w / 4;
    TableLayout content = (TableLayout) actTemp.findViewById(2131099673);
    content.removeAllViews();
    TableRow row = new TableRow(actTemp);
    content.addView(row);

    LinearLayout title1 = new LinearLayout(actTemp);
    title1.setBackgroundColor(Color.DKGRAY);

    {
      TextView tv = new TextView(actTemp);
      tv.setGravity(Gravity.CENTER);
      tv.setText("買超股票");
      tv.setTextSize(tv.getTextSize() + 4);
      tv.setTextColor(Color.YELLOW);
      tv.setWidth(w);
      title1.addView(tv);

      tv = new TextView(actTemp);
      tv.setGravity(Gravity.CENTER);
      tv.setText("買超張數");
      tv.setTextSize(tv.getTextSize() + 4);
      tv.setTextColor(Color.YELLOW);
      tv.setWidth(w);
      title1.addView(tv);

      tv = new TextView(actTemp);
      tv.setGravity(Gravity.CENTER);
      tv.setText("賣超股票");
      tv.setTextSize(tv.getTextSize() + 4);
      tv.setTextColor(Color.YELLOW);
      tv.setWidth(w);
      title1.addView(tv);

      tv = new TextView(actTemp);
      tv.setGravity(Gravity.CENTER);
      tv.setText("賣超張數");
      tv.setTextSize(tv.getTextSize() + 4);
      tv.setTextColor(Color.YELLOW);
      tv.setWidth(w);
      title1.addView(tv);
      row.addView(title1);
    }

    String[] dataRaw = msg.split("_");
    for (int i = 0; i < dataRaw.length; i++) {
      String[] info = dataRaw[i].split("\\|");
      for (int j = 1; j < info.length; j++) {
        // Only fields 2 and 5 are scaled, by integer division by 1000; for example "123456"
        // becomes "123". Because the loop stops at info.length, a record with five fields never
        // reaches index 5.
        if (j == 2 || j == 5) {
          int temp = Integer.parseInt(info[j]);
          temp /= 1000;
          info[j] = temp+"";
        }
      }
      addRow2(info);
    }
  }

  /**
   * Appends three rows to the data table: one with data[0] in a smaller bold cell, one with
   * data[1] to data[4] in larger bold cells coloured by color[1] to color[4], and a one-pixel grey
   * separator. Both arrays need at least five entries.
   */
  public void addRow(String[] data, int[] color) {
    int w = Platform.w / 4;
    TableLayout table = (TableLayout) actTemp.findViewById(2131099680);
    TableRow row = new TableRow(actTemp);
    row.setBackgroundColor(Color.BLACK);
    TextView tv = new TextView(actTemp);
    tv.setGravity(Gravity.CENTER);
    tv.setText(data[0]);
    tv.setTextSize(tv.getTextSize() -2);
    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    tv.setTextColor(color[0]);
    tv.setWidth(w);
    row.addView(tv);
    table.addView(row);

    row = new TableRow(actTemp);
    row.setBackgroundColor(Color.BLACK);
    {
      tv = new TextView(actTemp);
      tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      tv.setGravity(Gravity.CENTER);
      tv.setText(data[1]);
      tv.setTextColor(color[1]);
      tv.setTextSize(tv.getTextSize() + 2);
      tv.setWidth(w);
      row.addView(tv);

      tv = new TextView(actTemp);
      tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      tv.setGravity(Gravity.CENTER);
      tv.setText(data[2]);
      tv.setTextColor(color[2]);
      tv.setTextSize(tv.getTextSize() + 2);
      tv.setWidth(w);
      row.addView(tv);

      tv = new TextView(actTemp);
      tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      tv.setGravity(Gravity.CENTER);
      tv.setText(data[3]);
      tv.setTextColor(color[3]);
      tv.setTextSize(tv.getTextSize() + 2);
      tv.setWidth(w);
      row.addView(tv);

      tv = new TextView(actTemp);
      tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      tv.setGravity(Gravity.CENTER);
      tv.setText(data[4]);
      tv.setTextColor(color[4]);
      tv.setTextSize(tv.getTextSize() + 2);
      tv.setWidth(w);
      row.addView(tv);
    }
    table.addView(row);

    row = new TableRow(actTemp);
    row.setBackgroundColor(0xFF808080);
    row.setMinimumHeight(1);
    table.addView(row);
  }

  /**
   * Appends one data row and a separator. Field 1 goes in white, field 2 in red, field 4 in white
   * and field 5 in green, while fields 0 and 3 are not shown. The name cells are drawn four units
   * larger and the number cells two units larger.
   */
  public void addRow2(String[] data) {
    int w = Platform.w / 4;
    TableLayout table = (TableLayout) actTemp.findViewById(2131099680);
    int color = Color.RED;
    TableRow row = new TableRow(actTemp);
    row.setBackgroundColor(Color.BLACK);
    TextView tv = new TextView(actTemp);
    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    tv.setGravity(Gravity.CENTER);
    tv.setText(data[1]);
    tv.setTextColor(Color.WHITE);
    tv.setTextSize(tv.getTextSize() + 4);
    tv.setWidth(w);
    row.addView(tv);

    tv = new TextView(actTemp);
    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    tv.setGravity(Gravity.CENTER);
    tv.setText(data[2]);
    tv.setTextColor(color);
    tv.setTextSize(tv.getTextSize() + 2);
    tv.setWidth(w);
    row.addView(tv);

    tv = new TextView(actTemp);
    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    tv.setGravity(Gravity.CENTER);
    tv.setText(data[4]);
    tv.setTextColor(Color.WHITE);
    tv.setTextSize(tv.getTextSize() + 4);
    tv.setWidth(w);
    row.addView(tv);

    tv = new TextView(actTemp);
    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    tv.setGravity(Gravity.CENTER);
    // A record with only five fields has no index 5; the exception is caught and logged, and the
    // cell is added with no text, so the row still gets its fourth column.
    try {
      tv.setText(data[5]);
    } catch (Exception e) {
      Util.Log("[AferMarketPage.addRow2] e:" + e + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      e.printStackTrace();
    }
    tv.setTextColor(Color.GREEN);
    tv.setTextSize(tv.getTextSize() + 2);
    tv.setWidth(w);
    row.addView(tv);
    table.addView(row);

    row = new TableRow(actTemp);
    row.setBackgroundColor(0xFF808080);
    row.setMinimumHeight(1);
    table.addView(row);
  }
}
