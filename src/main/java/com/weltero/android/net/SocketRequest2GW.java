/*
 * Keeps one TCP connection to a trade gateway, frames outgoing commands and turns incoming frames
 * into dialogs or dispatcher callbacks. sendCommand wraps each command between 0x02 and 0x03 with
 * a serial number, id, result code and length. A reader thread started by initSocket loops over
 * parseResponse2, which polls the socket, gathers bytes in the shared static baos and cuts out at
 * most one frame per call. Parsed frames travel as Bundles to the Handler fields, which show
 * dialogs or call the RequestDispatcher on the Looper thread that built the object. A closed
 * socket is reopened by the reader, which replays the last account query, and building a new
 * instance makes older readers stop.
 */
package com.weltero.android.net;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The Handler fields below are set in field initializers, which run before the constructor body,
 * so they exist before initSocket starts the reader. Handler() without arguments binds to the
 * calling thread's Looper, so the object has to be built on a thread that has one, and every
 * handler runs there.
 */
public class SocketRequest2GW extends AsyncTask implements Runnable {

    private Socket client;
    /**
     * Serial number written as the first 8 characters of each frame; it rises only after a write
     * succeeds, so a retried command reuses its number.
     */
    private int    sn      = 1;
    /**
     * Written into the id field of every frame and compared with the id field of replies; only
     * replies carrying it reach the order-query and generic branches of parseResponse2.
     */
    private String idStr   = "9103";
    /**
     * Host used when the trade-server system property is unset; port 8008 is then appended.
     */
    private String serverName = null;
    /**
     * Payload of the latest AccountQuery, stored even when that send found no connection;
     * parseResponse2 sends it again after reopening a closed socket.
     */
    private String loginData = null;

    /**
     * Streams of the current socket; each initSocket call replaces both.
     */
    private InputStream  is;
    private OutputStream os;
    /**
     * Receive buffer shared by all instances: it holds bytes read but not yet parsed, such as a
     * partial frame or a second frame that arrived in the same read.
     */
    private static ByteArrayOutputStream baos = new ByteArrayOutputStream();
    /** The newest connection: baos is static, so only its thread reads. */
    private static SocketRequest2GW current;
    /**
     * Started only when absent or dead, so a reconnect made from inside the loop does not start a
     * second reader.
     */
    private Thread reader;

    /**
     * Must be set before initSocket, whose failure path reports through it.
     */
    private RequestDispatcher reqDisp;

    /**
     * Assigns reqDisp and current before connecting: initSocket's failure path reports through
     * reqDisp, and the reader started there loops only while current is this instance, so an
     * earlier instance's reader stops on its next pass.
     */
    public SocketRequest2GW(RequestDispatcher reqDisp,String serverName) {
        this.reqDisp = reqDisp;
        this.serverName = serverName;
        current = this;
        initSocket();
    }

    /**
     * Opens the socket on the calling thread. The system property, when set, replaces the default
     * "serverName:8008"; splitting on ':' gives the host and then the port. Any failure is logged
     * and reported as "Network Fail!!" through reqDisp, and client keeps its old value, null or
     * the previous socket.
     */
    public void initSocket() {
        try {
            Util.Log("TradeServer:" + serverName);
            Util.Log("[SocketRequest2GW] Connectiong to " + Platform.TradeServer);
            String[] server = System.getProperty("weltero.trade.server", serverName + ":8008").split(":");
            client = new Socket(server[0], Integer.parseInt(server[1]));
            is     = client.getInputStream();
            os     = client.getOutputStream();
            Util.Log("[SocketRequest2GW] Connectiong...1");
            // The alive check matters because parseResponse2 calls initSocket from the reader
            // thread itself; there the reader is alive, so only the socket and streams change.
            if (reader == null || !reader.isAlive()) {
                reader = new Thread(this);
                reader.start();
            }
            Util.Log("[SocketRequest2GW] Connectiong...2");
        } catch (UnknownHostException uhe) {
            Util.Log("[SocketRequest2GW] " + uhe);
            uhe.printStackTrace();
            onMessage("Network Fail!!");
        } catch (IOException ioe) {
            Util.Log("[SocketRequest2GW] " + ioe);
            ioe.printStackTrace();
            onMessage("Network Fail!!");
        } catch (Exception e) {
            Util.Log("[SocketRequest2GW] " + e);
            e.printStackTrace();
            onMessage("Network Fail!!");
        }
    }

    /**
     * Closes only the socket. The reader keeps looping, and its next parseResponse2 sees the
     * closed socket, reconnects and replays loginData, unless Platform.isExit is set or a newer
     * instance is current.
     */
    public void close() {
        try {
            Util.Log("[SocketRequest2GW.close]");
            if (client != null) {
                client.close();
            }
            Util.Log("[SocketRequest2GW.close]");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Callbacks already queued in the handlers also go to the new dispatcher, because the
     * onMessage methods read reqDisp when they run.
     */
    public void setDispatcher(RequestDispatcher reqDisp) {
        this.reqDisp = reqDisp;
    }

    /**
     * Builds and writes one frame. When client is null or not connected the command is dropped
     * without notice, but an AccountQuery payload has already been stored for later replay.
     */
    public void sendCommand(String cmd, String data) {
        String snStr = sn + "";
        if(cmd.equals(GWCommand.AccountQuery)){
            loginData = data;
        }
        if (client != null && client.isConnected()) {
            int i = snStr.length();
            // Left-pads the serial to 8 digits, e.g. 42 becomes "00000042"; a serial longer than 8
            // digits is kept whole.
            while (snStr.length() < 8) {
                snStr = "0" + snStr;
                i++;
            }

            // The length counts bytes in the platform default charset, not characters, because
            // parseResponse2 cuts frames by bytes; it is left-padded to 5 digits, e.g. 12 bytes
            // give "00012".
            int dataLen = data.getBytes().length;
            String dataLenStr = dataLen + "";
            i = dataLenStr.length();
            while (dataLenStr.length() < 5) {
                dataLenStr = "0" + dataLenStr;
                i++;
            }

            // frame body: serial(8) + command + id + result + data length(5) + data
            String sData = snStr + cmd + idStr + "0000" + dataLenStr + data;
            Util.Log("[SocketRequest2GW.sendCommand] cmd=" + cmd + " send data:" + data);
            try{
                // A local buffer, separate from the static receive buffer of the same name,
                // assembles 0x02, the body and 0x03 so the whole frame goes out in one write.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(0x02);
                baos.write(sData.getBytes());
                baos.write(0x03);
                baos.close();
                os.write( baos.toByteArray());
                os.flush();
                sn++;
            }catch(IOException e){
                Util.Log("[SocketRequest2GW.sendCommand] "+e);
                e.printStackTrace();
                // On a write failure the socket is reopened and the same frame is sent again with
                // the same serial. If reopening fails, client is still the old closed socket, so
                // isClosed() is true and the retry stops there.
                close();
                initSocket();
                if (!client.isClosed())
                    sendCommand(cmd,data);
            }

        }

    }

    /**
     * Called over and over by run. Each call reconnects if needed, drains what the socket has
     * ready, then takes at most one frame from the front of the static buffer and routes it by
     * result code and command. Bytes that do not start with 0x02 are dropped, since the buffer has
     * already been reset.
     */
    public void parseResponse2() {

        try {
            // After reopening, the stored account query is sent again on the new connection.
            if(client.isClosed()){
                initSocket();
                if(loginData != null)
                    sendCommand(GWCommand.AccountQuery,loginData);
            }


            // available() counts bytes that can be read without blocking; the 50 ms sleep after
            // each read gives the rest of a burst time to arrive before the loop checks again.
            // With nothing ready the loop is skipped and only bytes already buffered are parsed.
            while(!client.isClosed() && is.available() > 0){
                Util.Log("[SockerRequest2GW.parseRespionse2] Socket InputStream available:" + is.available());
                byte[] temp = new byte[8192];
                int len = is.read(temp);
                baos.write(temp, 0, len);
                Thread.sleep(50);
                while(len <= 0){
                    temp = new byte[8192];
                    len = is.read(temp);
                    baos.write(temp, 0, len);
                    Thread.sleep(10);
                }

                // Leaves at once when the app is exiting; bytes already read stay in baos.
                if(Platform.isExit){
                    return;
                }
            }

            // Takes the whole buffer and empties it; the branches below either write unused bytes
            // back or drop them.
            byte[] tempArr = baos.toByteArray();
            baos.reset();

            if (tempArr.length > 0) {
                ByteArrayInputStream bais = new ByteArrayInputStream(tempArr);

                // Frame layout: 0x02, serial(8), command(4), id(4), result(4), length(5), data,
                // 0x03; up to and including the length field that is 26 bytes.
                if (bais.read() == (byte)0x02) {
                    byte[] snArr = new byte[8];
                    byte[] opArr = new byte[4];
                    byte[] idArr = new byte[4];
                    byte[] rsArr = new byte[4];
                    byte[] lenArr = new byte[5];
                    bais.read(snArr);
                    bais.read(opArr);
                    bais.read(idArr);
                    bais.read(rsArr);
                    bais.read(lenArr);
                    // An incomplete frame goes back to baos until the rest arrives.
                    if (tempArr.length < 26 || bais.available() < Integer.parseInt(new String(lenArr)) + 1) {
                        baos.write(tempArr, 0, tempArr.length);
                        return;
                    }
                    // Reached only when the header plus length+1 bytes are present, e.g. a length
                    // field of "00012" needs at least 26 + 12 + 1 = 39 bytes.
                    byte[] dataArr = new byte[Integer.parseInt(new String(lenArr))];
                    bais.read(dataArr);
                    // A frame that came in the same read (a push after a reply) waits in baos for the
                    // next call.
                    bais.read();
                    // The single read() above skips the closing 0x03 without checking it, so the
                    // offset tempArr.length - available() points just past this frame.
                    baos.write(tempArr, tempArr.length - bais.available(), bais.available());

                    String opStr = new String(opArr);

                    Util.Log("[SocketRequest2GW.parseResponse2] snArr:" + new String(snArr) + " opArr:" + opStr+ " idArr:" + new String(idArr) + " rsArr:" + new String(rsArr) + " lenArr:" + new String(lenArr) + " dataArr:" + new String(dataArr));

                    // Result codes other than "0000" go to an error dialog showing the data text,
                    // except "9999" on command "0021", which reaches the dispatcher as a
                    // one-element Vector holding the raw data text.
                    String rs = new String(rsArr);
                    if (!rs.equals("0000")){
                        if(rs.equals("9999") && opStr.equals("0021")){
                            Message msg = onMessageHandler.obtainMessage();
                            Bundle b = new Bundle();
                            Vector data = new Vector();
                            data.addElement(new String(dataArr));
                            b.putString("result", rs);
                            b.putSerializable("data", data);
                            msg.setData(b);
                            onMessageHandler.sendMessage(msg);
                        }else{
                            Message msg = onErrorMsgHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("msg", new String(dataArr));
                            msg.setData(b);
                            onErrorMsgHandler.sendMessage(msg);
                        }
                    }else {
                        // Stock order report: field 13 picks the text for I, C or D and field 3
                        // goes in front; any other value leaves the message empty. The report is
                        // shown in a dialog and also sent to the dispatcher.
                        if(rs.equals("0000") && opStr.equals(GWCommand.RequestFeedback)){
                            // 單式委託回報
                            Vector data = new GWCommand(opStr,dataArr).getData();
                            String msgStr = "";
                            String modifyType = (String) data.elementAt(13);
                            if (modifyType.equals("I")) {
                                msgStr += "委收到，請至委託回報查詢委託狀態，預約單請於開盤前10分鐘再次確認。";
                                msgStr = (String) data.elementAt(3) + msgStr;
                            } else if (modifyType.equals("C")) {
                                msgStr += "改量 ";
                                msgStr = (String) data.elementAt(3) + msgStr;
                            } else if (modifyType.equals("D")) {
                                msgStr += "刪單  ";
                                msgStr = (String) data.elementAt(3) + msgStr;
                            }

                            Message msg = feedbackHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("title", "主動委託回報");
                            b.putString("msg", msgStr);
                            msg.setData(b);
                            feedbackHandler.sendMessage(msg);

                            Message msg1 = onMessageHandler.obtainMessage();
                            Bundle b1 = new Bundle();
                            b1.putString("result", GWCommand.RequestFeedback);
                            b1.putSerializable("data", data);
                            msg1.setData(b1);
                            onMessageHandler.sendMessage(msg1);

                            return;
                        }else if(rs.equals("0000") && opStr.equals(GWCommand.FutureOptionRequestFeedback)){
                            // 期權委託回報
                            Vector dataDetail = new GWCommand(opStr,dataArr).getData();
                            // The parsed data nests the record as its first element; the indices
                            // below refer to that record.
                            Vector data = (Vector)dataDetail.elementAt(0);
                            String msgStr = "";
                            String modifyType = (String)data.elementAt(28);
                            if (modifyType.equals("I")) {
                                msgStr += "委託收到，請至期權委託回報查詢委託狀態，預約單請於開盤前10分鐘再次確認。";
                                msgStr = (String)data.elementAt(4) + msgStr;

                                if(((String)data.elementAt(2)).equals("F")){
                                    msgStr = ((String)data.elementAt(6) + msgStr).trim();
                                    msgStr = ((String)data.elementAt(7) + msgStr).trim();
                                }
                            } else if (modifyType.equals("C")) {
                                msgStr += "改量 ";
                                msgStr = (String)data.elementAt(4) + msgStr;
                            } else if (modifyType.equals("D")) {
                                msgStr += "刪單 ";
                                msgStr = (String)data.elementAt(4) + msgStr;
                            }else if(modifyType.equals("P")){
                                msgStr += "改價";
                                msgStr = (String)data.elementAt(4) + msgStr;
                            }

                            Message msg = feedbackHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("title", "主動委託回報");
                            b.putString("msg", msgStr);
                            msg.setData(b);
                            feedbackHandler.sendMessage(msg);

                            Message msg1 = onMessageHandler.obtainMessage();
                            Bundle b1 = new Bundle();
                            // Sent with result RequestFeedback, the same code the stock branch
                            // uses, so the dispatcher gets the inner record under that code.
                            b1.putString("result", GWCommand.RequestFeedback);
                            b1.putSerializable("data", data);
                            msg1.setData(b1);
                            onMessageHandler.sendMessage(msg1);

                            return;
                        }else if(rs.equals("0000") && opStr.equals(GWCommand.ApproveFeedback)){

                            // Stock trade report: field 3, then fixed words for field 6 (0, 1 or
                            // 2) and field 7 (B or S); unmatched values add nothing. Only a dialog
                            // is shown and the dispatcher is not called.
                            Vector data = new GWCommand(opStr,dataArr).getData();
                            String msgStr = "";
                            msgStr = (String)data.elementAt(3) + msgStr;

                            String temp = (String) data.elementAt(6);
                            if (temp.equals("0"))
                                msgStr += "現股";
                            else if (temp.equals("1"))
                                msgStr += "融資";
                            else if (temp.equals("2"))
                                msgStr += "融券";

                            temp = (String) data.elementAt(7);
                            if (temp.equals("B"))
                                msgStr += "買進";
                            else if (temp.equals("S"))
                                msgStr += "賣出";




                            Message msg = feedbackHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("title", "主動成交回報");
                            b.putString("msg", msgStr);
                            msg.setData(b);
                            feedbackHandler.sendMessage(msg);
                            return;


                        }else if(rs.equals("0000") && opStr.equals(GWCommand.FutureOptionApproveFeedback)){
                            // Futures trade report from the inner record: field 4, side from field
                            // 8, field 17 trimmed, then field 18 parsed as an integer so leading
                            // zeros drop, e.g. " 0003" gives 3. A non-numeric field 18 throws, and
                            // the outer catch ends the call with nothing shown.
                            Vector dataDetail = new GWCommand(opStr,dataArr).getData();
                            Vector data = (Vector)dataDetail.elementAt(0);
                            String msgStr = "";
                            msgStr = (String)data.elementAt(4) + msgStr;
                            String temp = (String)data.elementAt(8);
                            if (temp.equals("B"))
                                msgStr += "買進";
                            else if (temp.equals("S"))
                                msgStr += "賣出";

                            msgStr += ((String)data.elementAt(17)).trim();
                            msgStr += "，成交";
                            msgStr += Integer.parseInt(((String)data.elementAt(18)).trim()) + " 口";


                            Message msg = feedbackHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("title", "主動成交回報");
                            b.putString("msg", msgStr);
                            msg.setData(b);
                            feedbackHandler.sendMessage(msg);
                            return;

                        } else if (rs.equals("0000") && opStr.equals(GWCommand.RevCert)){
                            // Field 2 goes to onCertHandler, which asks for a password before
                            // checkCertPasswd stores it.
                            Vector data = new GWCommand(opStr,dataArr).getData();
                            String rsakey = (String)data.elementAt(2);
                            Message msg = onCertHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("rsakey", rsakey);
                            msg.setData(b);
                            onCertHandler.sendMessage(msg);
                            return;

                        }else if (new String(idArr).equals(idStr) && opStr.equals(GWCommand.OrderRequest) && rs.equals("0000")){
                            Message msg = onQryPageHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putByteArray("DataArray", dataArr);
                            msg.setData(b);
                            onQryPageHandler.sendMessage(msg);
                            return;
                        }else if (new String(idArr).equals(idStr) && opStr.equals(GWCommand.FutureOptionOrderRequest) && rs.equals("0000")){
                            Message msg = onQryFuturePageHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putByteArray("DataArray", dataArr);
                            msg.setData(b);
                            onQryFuturePageHandler.sendMessage(msg);
                            return;
                        }else if (new String(idArr).equals(idStr) && !opStr.equals(GWCommand.Echo) && !opStr.equals(GWCommand.RevCert)) {
                            Util.Log("[SocketRequest2GW.parseResponse2] OnMessageTask.execute");


                            String result = new String(rsArr);
                            GWCommand respCmd = new GWCommand(opStr, dataArr);
                            Vector data = respCmd.getData();

                            Message msg = onMessageHandler.obtainMessage();
                            Bundle b = new Bundle();


                            b.putString("result", result);
                            if (data != null) {
                                b.putSerializable("data", data);
                            }else{
                                String jsonStr = respCmd.getJSONString();
                                if(jsonStr!=null)
                                    b.putString("json", jsonStr);
                            }
                            msg.setData(b);
                            onMessageHandler.sendMessage(msg);

                            return;
                        }else{
                            ((ActivityTemplate) Platform.context).closeProgressing();
                        }
                    }
                }
            }
        }catch (Exception e) {
            // Any failure, such as a field that Integer.parseInt rejects, is printed and the call
            // ends; run then calls again.
            e.printStackTrace();
        }
    }


    /** Keeps the pushed certificate (setting.ini, under the user's ID) when the password opens it. */
    private void checkCertPasswd(String rsakey, String pwd) {
        // Runs from the password dialog's click listener on the handler thread; a wrong password
        // shows a notice and leaves Platform.Cert unchanged.
        if (new com.midero.order.shared.conn.masterLink.DigestSig(rsakey.getBytes()).checkPasswd(pwd)) {
            Util.setParameter(Platform.SubId, rsakey);
            Platform.Cert = rsakey;
        } else
            Util.showDialogMsg(Platform.context, "注意", "憑證密碼錯誤");
    }


    /**
     * The private overloads are reached only through onMessageHandler, so they run on that
     * handler's thread.
     */
    private void onMessage(String result, Vector data) {
        reqDisp.onMessage(result, data);
    }

    private void onMessage(String result, JSONObject data) {
        reqDisp.onMessage(result, data);
    }

    /**
     * Called directly from initSocket's failure path, so it runs on whichever thread tried to
     * connect, which may be the reader.
     */
    public void onMessage(String respMsg) {
        reqDisp.onMessage(respMsg);
    }

    @Override
    public void run() {
        while(!Platform.isExit && current == this)
        {
            parseResponse2();
        }

    }

    @Override
    protected Object doInBackground(Object... params) {
        run();
        return null;
    }


    /**
     * Shows an order-query reply: field 15 is a status code whose values 0 to 11 map to fixed
     * text, and any other value leaves only the prefix. When field 16 parses to a positive number,
     * field 17 is added in brackets; a failure there is printed and the dialog still shows, e.g.
     * status "5" with field 16 "3" gives the text for 5 followed by field 17 in brackets.
     */
    final Handler onQryPageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            byte[] dataArr = msg.getData().getByteArray("DataArray");
            Vector data = new GWCommand(GWCommand.OrderRequest, dataArr).getData();

            int status = Integer.parseInt((String) data.elementAt(15));
            String msgStr = "委託狀態：";
            switch (status) {
                case 0:
                    msgStr += "待傳送";
                    break;
                case 1:
                    msgStr += "委託收到";
                    break;
                case 2:
                    msgStr += "傳送中";
                    break;
                case 3:
                    msgStr += "待回報";
                    break;
                case 4:
                    msgStr += "委託成功";
                    break;
                case 5:
                    msgStr += "委託失敗";
                    break;
                case 6:
                    msgStr += "全部成交";
                    break;
                case 7:
                    msgStr += "全部取消";
                    break;
                case 8:
                    msgStr += "部份成交剩餘可取消";
                    break;
                case 9:
                    msgStr += "部份成交剩餘已取消";
                    break;
                case 10:
                    msgStr += "取消失敗";
                    break;
                case 11:
                    msgStr += "已撮合未成交";
                    break;
            }
            try {
                int errCode = Integer.parseInt((String) data.elementAt(16));
                if (errCode > 0) {
                    String errMsg = (String) data.elementAt(17);
                    msgStr += "(" + errMsg + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AlertDialog.Builder msgDialog = new AlertDialog.Builder(Platform.context);
            msgDialog.setTitle("委託回報");
            msgDialog.setMessage(msgStr);
            msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            msgDialog.show();
        }
    };

    /**
     * Futures order-query reply: status comes from field 29; codes 1 and 4 to 10 get fixed text,
     * and any other code, e.g. 2, appends field 31 followed by field 30 in brackets.
     */
    final Handler onQryFuturePageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            byte[] dataArr = msg.getData().getByteArray("DataArray");
            Vector data = new GWCommand(GWCommand.FutureOptionOrderRequest,dataArr).getData();

            int status = Integer.parseInt((String)data.elementAt(29));
            String msgStr = "委託狀態：";
            switch (status) {
                case 1:
                    msgStr+= "委託收到";
                    break;
                case 4:
                    msgStr += "委託成功";
                    break;
                case 5:
                    msgStr += "委託失敗";
                    break;
                case 6:
                    msgStr += "全部成交";
                    break;
                case 7:
                    msgStr += "全部取消";
                    break;
                case 8:
                    msgStr += "部份成交剩餘可取消";
                    break;
                case 9:
                    msgStr += "部份成交剩餘已取消";
                    break;
                case 10:
                    msgStr += "取消或改量失敗";
                    break;
                default:
                    msgStr+=(String)data.elementAt(31)+"("+(String)data.elementAt(30)+")";
                    break;
            }

            AlertDialog.Builder msgDialog = new AlertDialog.Builder(Platform.context);
            msgDialog.setTitle("委託回報");
            msgDialog.setMessage(msgStr);
            msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            msgDialog.show();

        };
    };


    /**
     * Unpacks the Bundle built in parseResponse2 and calls the matching onMessage overload,
     * preferring the Vector; a JSON string that fails to parse is printed and not forwarded.
     */
    final Handler onMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("result");
            Vector data = (Vector)b.getSerializable("data");
            if (data != null) {
                onMessage(result, data);
            }else {
                String jsonStr = b.getString("json");
                if(jsonStr != null){
                    try{
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        onMessage(result, jsonObj);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Shows the report dialogs built in parseResponse2, using whatever Platform.context holds when
     * the message runs.
     */
    final Handler feedbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String title = b.getString("title");
            String msgStr = b.getString("msg");
            AlertDialog.Builder msgDialog = new AlertDialog.Builder(Platform.context);
            msgDialog.setTitle(title);
            msgDialog.setMessage(msgStr);
            msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            msgDialog.show();
        }
    };

    /**
     * Asks for the certificate password in a masked text field; rsakey and pwd are final so the
     * click listener can read them when OK is pressed.
     */
    final Handler onCertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            final String rsakey = msg.getData().getString("rsakey");
            AlertDialog.Builder msgDialog = new AlertDialog.Builder(Platform.context);
            msgDialog.setTitle("請輸入密碼!");
            final EditText pwd = new EditText(Platform.context);
            pwd.setInputType(
                    InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
            );
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            pwd.setLayoutParams(lp);
            msgDialog.setView(pwd);
            msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    checkCertPasswd(rsakey, pwd.getText().toString());
                    dialog.dismiss();
                }
            });
            msgDialog.show();

        }
    };

    /**
     * Error dialog; pressing OK looks up the view tagged "ConfireBtton" inside ouboundLayout of
     * the current activity and makes it clickable again. A missing view or button is skipped, and
     * any exception, such as a context that is not an ActivityTemplate, is printed.
     */
    final Handler onErrorMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgStr = msg.getData().getString("msg");
            AlertDialog.Builder msgDialog = new AlertDialog.Builder(Platform.context);
            msgDialog.setTitle("發生錯誤");
            msgDialog.setMessage(msgStr);
            msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        View v =((ActivityTemplate) Platform.context).findViewById(R.id.ouboundLayout);
                        if (v != null) {

                            Button btn = (Button)v.findViewWithTag("ConfireBtton");
                            if(btn != null){
                                btn.setClickable(true);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            msgDialog.show();
        }
    };


    byte[] pendingBytes = null;
}
