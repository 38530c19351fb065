/*
 * Uploads the local portfolio files to a web service or replaces them with the server's copies.
 * Each button click queues OPEN_PROGRESS_DIALOG on m_handler, saves the in-memory Portfolio to the
 * portfolio directory, and starts a worker thread. The worker runs uploadPrtfolio or
 * downloadPrtfolio, leaves a result text in m_Message, and queues CLOSE_PROGRESS_DIALOG so the UI
 * thread closes the dialog and toasts that text. Both requests send packetID and deviceID as
 * multipart form fields. Upload adds the files 0.syt to 4.syt; download fetches a server file
 * list, writes each file and reloads Portfolio.
 */
package com.midero.wellaBex.ui.activity;

import elraZo.WebServiceDefine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.FGManager.Portfolio;
import com.midero.wellaBex.R;
import com.midero.wellaBex.aSysUtility.aSysUtilityManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SynPrtfolio_Activity extends BaseActivity implements View.OnClickListener
{

    /**
     * Message codes for m_handler; any other code goes to the default Handler handling.
     */
    private final int OPEN_PROGRESS_DIALOG = 100;
    private final int CLOSE_PROGRESS_DIALOG = 101;
    
    private TextView  m_TextView_title = null;
	private TextView  m_TexView_upload = null;
	private TextView  m_TexView_download = null;
	private ImageButton  b_return = null;
	
	private Button button_upload= null;
	private Button button_download= null;
    
    private ProgressDialog m_ProgressDialog = null;
    /**
     * Written by the worker thread before it queues CLOSE_PROGRESS_DIALOG, then read by the
     * handler for the toast.
     */
    private String         m_Message = "";
    
    private TextView m_TextView_descripe = null;
    private CheckBox m_checkBox = null;
    
    private Thread m_downloadThread = null;
    private Thread m_uploadThread = null;
	    	
	@SuppressLint("HandlerLeak")
	private Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	switch(msg.what)
        	{
        	case OPEN_PROGRESS_DIALOG:
        		showProgressDialog();
        		break;
        	case CLOSE_PROGRESS_DIALOG:
        		cancelProgressDialog();
        		
        		Toast.makeText(SynPrtfolio_Activity.this, m_Message, Toast.LENGTH_LONG).show();
        		break;
        		
        	default:
        		super.handleMessage(msg);
        		
        		break;
        	}
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.setExitApp(false);//不要結束所有Activity
        this.setContentView(R.layout.wellabex_synprtfolio_activity);
        
        m_TextView_title = (TextView)this.findViewById(R.id.tvTitle);
        m_TextView_title.setText("同步自選股");
        
        m_TexView_upload = (TextView)this.findViewById(R.id.textView3);
        String str_upload = "上傳自選股商品資料。<br>"
        					+"<font color='red'>注意：</font>"
        					+"<u>伺服器自選股</u>"
        					+"將被<font color='red'>取代</font>。";
        m_TexView_upload.setText(Html.fromHtml(str_upload));
        
        m_TexView_download = (TextView)this.findViewById(R.id.textView4);
        String str_download = "下載自選股商品資料。<br>"
        					+"<font color='red'>注意：</font>"
        					+"<u>自選股商品</u>資料將被<font color='red'>更新</font>。";
        m_TexView_download.setText(Html.fromHtml(str_download));
        
        b_return = (ImageButton)this.findViewById(R.id.imageButton1);
		b_return.setOnClickListener(this);
        
        button_upload = (Button)this.findViewById(R.id.button1);
        button_upload.setOnClickListener(this);
        
        button_download = (Button)this.findViewById(R.id.button2);
        button_download.setOnClickListener(this);
        
        m_checkBox = (CheckBox)this.findViewById(R.id.checkBox1);
        m_TextView_descripe = (TextView)this.findViewById(R.id.textView2);
        
        // The checkbox and description are hidden on this screen.
        m_checkBox.setVisibility(View.GONE);
        m_TextView_descripe.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v)
    {
    	int viewID = v.getId();
    	if(viewID== R.id.button1)
    	{
    		// The handler runs on this same thread, so the dialog appears only after onClick
    		// returns, i.e. after saveData below has finished.
    		Message msg = new Message();
            msg.what = OPEN_PROGRESS_DIALOG;
            m_handler.sendMessage(msg);
            
            // Writes the current portfolio to disk so the upload reads up-to-date .syt files.
            Portfolio.getInstance().saveData(TheApp.getTheApp().getPortfolioFilePath());
            
            m_uploadThread = new Thread()
            {
                @Override
                public void run()
                {
                	uploadPrtfolio();
                }
            };
                
    		m_uploadThread.start();

    		aSysUtilityManager.getInstance().addHistory("037", "upload", "");
    	}
        else if(viewID== R.id.button2)
    	{
        	Message msg = new Message();
            msg.what = OPEN_PROGRESS_DIALOG;
            m_handler.sendMessage(msg);
            
            // Saved before downloading as well, so any file the server does not send keeps the
            // in-memory state when loadData later re-reads the directory.
            Portfolio.getInstance().saveData(TheApp.getTheApp().getPortfolioFilePath());
            
            m_downloadThread = new Thread()
            {
                @Override
                public void run()
                {
                	downloadPrtfolio();
                }
            };
                
    		m_downloadThread.start();
    		
    		aSysUtilityManager.getInstance().addHistory("037", "download", "");
    	}
        else if(viewID == R.id.imageButton1)
        {
        	finish();
        }
    }
    
    private void showProgressDialog()
    {
    	// A second tap while the dialog is up does not stack another one. The dialog is
    	// cancelable, the last argument of show.
    	if(m_ProgressDialog==null||!m_ProgressDialog.isShowing())
    	{
    		m_ProgressDialog = ProgressDialog.show(this, "自選股同步", "同步中請稍後", false, true); 
    	}
    }
    
    private void cancelProgressDialog()
    {
    	if(m_ProgressDialog!=null&&m_ProgressDialog.isShowing())
    	{
    		m_ProgressDialog.dismiss();
    	}
    }
    
    /**
     * Runs on the worker thread. Each multipart part is "--*****", a Content-Disposition line, a
     * blank line, the value and CRLF; the body ends with "--*****--". The response text decides
     * the toast message.
     */
    private void uploadPrtfolio()
    {
    	String end = "\r\n";
    	
    	try
    	{
    		String twoHyphens = "--";
    		String boundary = "*****";

    		URL url = new URL(WebServiceDefine.getIWowPrtfolio_UpLoad());
    		HttpURLConnection con = (HttpURLConnection) url.openConnection();

    		con.setDoInput(true);
    		con.setDoOutput(true);
    		con.setUseCaches(false);

    		con.setRequestMethod("POST");

    		con.setRequestProperty("Connection", "Keep-Alive");
    		con.setRequestProperty("Charset", "UTF-8");
    		con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);

    		DataOutputStream ds = new DataOutputStream(con.getOutputStream());

    		ds.writeBytes(twoHyphens + boundary + end);
    		ds.writeBytes("Content-Disposition: form-data; name=\"packetID\"" + end);
    		ds.writeBytes(end);
    		ds.writeBytes(AuthorizeController.getInstance().getPackageName());
    		ds.writeBytes(end);
    		
    		ds.writeBytes(twoHyphens + boundary + end);
    		ds.writeBytes("Content-Disposition: form-data; name=\"deviceID\"" + end);
    		ds.writeBytes(end);
    		ds.writeBytes(TheApp.getTheApp().getUserLoginID());
    		ds.writeBytes(end);
    		
    		int bufferSize = 1024;
    		byte[] buffer = new byte[bufferSize];
    		
    		// Only indices 0 to 4 are tried and missing files are skipped. If just 0.syt and 3.syt
    		// exist, parts file0 and file3 are sent.
    		for(int i=0;i<5;i++)
    		{
    			String path = TheApp.getTheApp().getPortfolioFilePath()+"/"+i+".syt";
    			File fileSyt = new File(path);
    			if(fileSyt.exists())
    			{
    				ds.writeBytes(twoHyphens + boundary + end);
        			ds.writeBytes("Content-Disposition: form-data; name=\"file"+i+"\";filename=\""+i+".syt\"" + end);
        			ds.writeBytes(end);
        			
        			FileInputStream fStream = new FileInputStream(TheApp.getTheApp().getPortfolioFilePath()+"/"+i+".syt");
        			try
        			{
    				
        			// Copies the file in 1024-byte chunks. At end of file a CRLF closes the part
        			// before the next boundary.
        			while(true)
        			{
        				int length = fStream.read(buffer);
	        			if(length == -1)
	        			{
	        				ds.writeBytes(end);
	        				break;
	        			}
	        			ds.write(buffer, 0, length);
        			}
        			
        			}
        			finally
        			{
        			// Closed in finally so the file handle is released even if writing to the
        			// connection throws.
        			fStream.close();
        			}
        			
        			ds.flush();
    			}
    		}

    		ds.writeBytes(twoHyphens + boundary +  twoHyphens + end);

    		InputStream is = con.getInputStream();
    		StringBuffer b = new StringBuffer();

    		// Reads the whole response one byte at a time, casting each byte to a char.
    		while (true)
    		{
    			int ch = is.read();
    			if (ch == -1) 
    			{
    				// A trimmed reply of exactly "ok" gives the success text. Any other reply is
    				// shown to the user as it came.
    				if(b.toString().trim().equals("ok"))
        			{
    					m_Message = "上傳成功";
        			}
    				else
    				{
    					m_Message = b.toString().trim();
    				}
    				
    				break;
    			}
    			b.append((char) ch);
    		}
    	}
    	catch(Exception e)
    	{
    		// Any exception in connecting, writing or reading ends with the failure text. The
    		// close message below is still sent, so the dialog is always dismissed.
    		m_Message = "上傳失敗";
    	}
    	
    	Message msg = new Message();
        msg.what = CLOSE_PROGRESS_DIALOG;
        m_handler.sendMessage(msg);
    }
    
    /**
     * Runs on the worker thread. m_Message starts as the completion text and is replaced by a
     * write-failure or connection-failure text if those occur.
     */
    private void downloadPrtfolio()
    {
    	m_Message = "下載完成";
    	try
    	{
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";

			URL url = new URL( WebServiceDefine.getIWowPrtfolio_FilePath());
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);

			con.setRequestMethod("POST");

			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"packetID\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(AuthorizeController.getInstance().getPackageName());
			ds.writeBytes(end);
			
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"deviceID\"" + end);
			ds.writeBytes(end);
			ds.writeBytes(TheApp.getTheApp().getUserLoginID());
			ds.writeBytes(end);

			// The request holds only the two form fields, no files.
			ds.writeBytes(twoHyphens + boundary +  twoHyphens + end);

			InputStream is = con.getInputStream();
			StringBuffer b = new StringBuffer();

			while (true) 
			{
				int ch = is.read();
				if (ch == -1) 
				{
					// the response is a comma-separated list of files to fetch
					String[] filelists = b.toString().split(",");
					
					for(int i=0;i<filelists.length;i++)
					{
						try
						{
							// A failure on one file sets the write-failure text and moves on to
							// the next entry instead of aborting the loop.
							String downloadpath = WebServiceDefine.getIWowPrtfolio_DownLoad(filelists[i]);
							// The regex "\\\\" matches one backslash, so "dir\0.syt" becomes
							// "dir/0.syt". The last "/" segment, "0.syt", becomes the local file
							// name.
							downloadpath = downloadpath.replaceAll("\\\\", "/");
							URL downloadurl = new URL(downloadpath);
							HttpURLConnection download_con = (HttpURLConnection) downloadurl.openConnection();
							
							InputStream inputStream = null;
							FileOutputStream fileOutputStream = null;
							try
							{
							inputStream = download_con.getInputStream();
							
							String[] fileString = downloadpath.split("/");
							String filename = fileString[fileString.length-1];
							
							File file = new File(TheApp.getTheApp().getPortfolioFilePath() + filename);
							// Any existing local copy is deleted before the new one is written.
							if (file.exists())
								file.delete();
							
							fileOutputStream = new FileOutputStream(file);

							byte buffer[] = new byte[10240];
							int length;
							while ((length = inputStream.read(buffer)) != (-1))
							{
								fileOutputStream.write(buffer, 0, length);
							}
							
							fileOutputStream.close();
							}
							finally
							{
								if (fileOutputStream != null)
									fileOutputStream.close();
								if (inputStream != null)
									inputStream.close();
								// The streams are closed and the connection dropped in finally,
								// whether or not the copy succeeded.
								download_con.disconnect();
							}
						}
						catch(Exception e)
						{
							m_Message = "寫檔失敗";
						}
					}
					
					break;
				}
				
				b.append((char) ch);
			}
		}
		catch (Exception e)
		{
			m_Message = "連線下載失敗";
		}
    	
    	// Runs after success or failure, so Portfolio always reflects whatever files are now on
    	// disk.
    	Portfolio.getInstance().loadData(TheApp.getTheApp().getPortfolioFilePath());
	
		Message msg = new Message();
        msg.what = CLOSE_PROGRESS_DIALOG;
        m_handler.sendMessage(msg);
    }
}
