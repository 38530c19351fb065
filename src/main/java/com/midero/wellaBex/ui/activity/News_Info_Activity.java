/*
 * Shows a list of financial news in a WealthNews_View and opens the selected story in
 * News_Info_Story_Activity. onCreate picks one of two layouts. The layout without a back button is
 * used when AuthorizeController.getInstance().bVersionIsCHB() is false or the Type extra is 0, and
 * it also calls setExitApp(true). Otherwise the layout with a back button is used. onResume hands
 * the view m_handler and the shared m_bundle. When the handler receives WealthNews_View_Select, it
 * starts the story screen with that bundle as extras. News, error and price callbacks are
 * forwarded to the view.
 */
package com.midero.wellaBex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.midero.wellaBex.FGManager.AuthorizeController;
import com.midero.wellaBex.HttpRequester.item.WealthItem;
import com.midero.wellaBex.R;
import com.midero.wellaBex.ui.wealthnewsView.WealthNews_View;
import com.midero.wellaBex.viewShare.ViewHandlerDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 財經新聞
 */
public class News_Info_Activity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Looked up after either layout is set, so both layouts must contain wealthNewsView1 or the
	 * lifecycle calls below fail.
	 */
	private WealthNews_View m_wealthNews_View;
	/**
	 * The same instance is passed to the view on every resume and attached as extras to the story
	 * Intent. News_Info_Story_Activity reads newsNumberSelected from those extras and gets 0 if
	 * the key is absent.
	 */
	private Bundle m_bundle = new Bundle();

	/**
	 * Remains null with the layout that has no back button, so onClick is only wired up in the
	 * back-button branches.
	 */
	private ImageButton m_ibBack = null; //返回按鈕
	
	// 隱藏鍵盤用
	private InputMethodManager inputmanager;
   

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(AuthorizeController.getInstance().bVersionIsCHB())
        {
        	Bundle extras = getIntent().getExtras();
        	if( extras != null )
        	{
        		// Bundle.getInt returns 0 for a missing key, so extras without Type take the same
        		// no-back-button path as Type 0.
        		int type = extras.getInt("Type");
        		
        		if( type == 0 )
        		{
        			setExitApp(true);    //設置是否在 onBackPressed 後直接離開 WELLABEX
            		setContentView(R.layout.wellabex_news_info);

        		}
        		else
        		{
        			// 帶返回按鈕的版面
        			setContentView(R.layout.wellabex_news_info_back);
        			// The back button must carry this id, because onClick matches on it to finish
        			// the screen.
        			m_ibBack = (ImageButton) findViewById(R.id.imageButton_function_Menu_activity);
        			m_ibBack.setOnClickListener(this);
        		}
        	}
        	else
        	{
        		// 帶返回按鈕的版面
        		setContentView(R.layout.wellabex_news_info_back);
    			m_ibBack = (ImageButton) findViewById(R.id.imageButton_function_Menu_activity);
    			m_ibBack.setOnClickListener(this);
        	}
        }
        else
        {
            setExitApp(true);    //設置是否在 onBackPressed 後直接離開 WELLABEX
    		setContentView(R.layout.wellabex_news_info);
        }

		m_wealthNews_View = (WealthNews_View) findViewById(R.id.wealthNewsView1);
        // Must be set here before the first onResume, because hideInput dereferences it.
        inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

	@Override
    protected void onResume()
    {
        super.onResume();
        // Passing the handler here lets the view post WealthNews_View_Select back to this activity
        // after each resume.
        m_wealthNews_View.onResume(m_handler, m_bundle);
        // Runs after the view is resumed, using the view's window token to close any open soft
        // keyboard.
        hideInput();

    }

	@Override
	protected void onPause()
	{
		super.onPause();
        m_wealthNews_View.onPause();

	}
	/**
     * 更新Listview
     * @param item 一堆的新聞資料
     */
	@Override
	public void onNewsRecovery(List<WealthItem> item)
	{
		// Replaces the list content with the recovered news items.
		m_wealthNews_View.update(item);

	}
	
	
	@Override
	public void onError()
	{
		
        // Closes the view's progress dialog first, so the error toast is not left behind a
        // spinner.
        m_wealthNews_View.progressDlgDismiss();
        Toast.makeText(this, getResources().getString(R.string.wellabex_news_request_error),
                       Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 隱藏Key盤
	 */
	private void hideInput()
	{
		// Flag 0 requests no special hide behaviour.
		inputmanager.hideSoftInputFromWindow(m_wealthNews_View.getWindowToken(), 0);
	}
	
	@Override
	protected void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo)
	{
		// Only the service and symbol are passed on; arItemNo is not used.
		m_wealthNews_View.updatePrice(byServiceID, strSymbolID);

	}
	
	@Override
    protected void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> arItemNo)
    {
		m_wealthNews_View.updatePrice(byServiceID, strSymbolID);
    }
	
	
    /**
     * Runs on the main thread, so the story screen is started from the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ViewHandlerDefine.WealthNews_View_Select: //開啟個股新聞
                {
                    Intent intent = new Intent();
                    intent.setClass(News_Info_Activity.this, News_Info_Story_Activity.class);
                    // Sends the bundle shared with the list view, which carries the selection to
                    // the story screen.
                    intent.putExtras(m_bundle);
                    overridePendingTransition(R.anim.wellabex_activity_zoomin, R.anim.wellabex_activity_zoomout);
                    // Request code 0; the story screen replies through BackTo with RESULT_OK.
                    startActivityForResult(intent, 0);

                    break;
                }
                default:
                {
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    };

   
	@Override
	public void onClick(View v)
	{	
        int btID = v.getId();
        if ( btID == R.id.imageButton_function_Menu_activity)
        {
        	Intent rIntent = new Intent();
        	// Returns RESULT_OK with an empty Intent as the result.
        	BackTo(RESULT_OK, rIntent);
        }
	}
	


}
