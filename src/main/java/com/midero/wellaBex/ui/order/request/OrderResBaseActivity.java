/*
 * Drives a three-state display for request-result screens: subclasses post DATA_NOT_READY, NO_DATA
 * or DATA_READY to m_handler, which flips m_viewFlipperRoot between child 0 (loading) and child 1
 * (data) and sets m_bIsRequesting. While that flag is true, a background task pushes a rising
 * counter to the loading progress bar every 500 ms. Clearing the flag or cancelling the task ends
 * it. Subclasses must assign the view fields before posting any message, because the frame methods
 * dereference them, and they fill in the empty hook methods.
 */
package com.midero.wellaBex.ui.order.request;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midero.wellaBex.ui.activity.BaseActivity;
import com.midero.order.shared.conn.OrderManager;

public class OrderResBaseActivity extends BaseActivity {
	/**
	 * Message codes read by m_handler; the values only need to differ from each other.
	 */
	protected static final int DATA_READY = 9999;

	protected static final int DATA_NOT_READY = 9997;
	protected static final int NO_DATA = 9998;
	protected ViewFlipper m_viewFlipperRoot = null;
	protected TextView m_textViewNoDataPrompt = null;
	protected TextView m_textViewLoading = null;
	protected ProgressBar m_progressBarLoading = null;
	protected ImageButton m_backButtonImgBtn = null;
	protected ImageButton m_refreshButtonImgBtn = null;
	protected ImageButton m_changeAccountImgBtn = null;
	protected OrderManager m_orderManager;
	private boolean m_bIsRequesting = false;
	private showProgressAsyncTask m_showProgressAsyncTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void refreshExpandableListView() {
	}

	protected void showAccountsPopupMenu() {
	}

	public void changeAccount(int iIndex) {

	}

	/**
	 * Created without a Looper argument, the handler binds to the looper of the thread that
	 * constructs the activity, so handleMessage runs there and can touch views even when a message
	 * is posted from another thread.
	 */
	protected Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_NOT_READY: {
				// Set before the task starts so the loop condition in doInBackground is already
				// true on its first check.
				m_bIsRequesting = true;
				showLoadingFrame();
			}
				break;
			case NO_DATA: {
				m_bIsRequesting = false;
				showDataFrame();
				setNoDataPrompt();
			}
				break;
			case DATA_READY: {
				// Clearing the flag ends the progress loop at its next check, whether or not the
				// cancel in showDataFrame interrupts it.
				m_bIsRequesting = false;
				showDataFrame();
				refreshExpandableListView();
			}
				break;
			default:
				break;
			}
		}
	};

	protected void showLoadingFrame() {
		m_viewFlipperRoot.setDisplayedChild(0);
		m_textViewLoading.setText("資料載入中...");
		m_showProgressAsyncTask = new showProgressAsyncTask(m_progressBarLoading);
		m_showProgressAsyncTask.execute(m_progressBarLoading);
	}

	private void cancelLoadingFrame() {
		if (m_showProgressAsyncTask != null) {
			// cancel(true) interrupts the worker thread; a pending sleep then throws
			// InterruptedException and the loop breaks.
			m_showProgressAsyncTask.cancel(true);
			m_showProgressAsyncTask = null;
		}
	}

	protected void showDataFrame() {
		cancelLoadingFrame();
		m_viewFlipperRoot.setDisplayedChild(1);
	}

	protected void setNoDataPrompt() {
		// CENTER_IN_PARENT only takes effect when the prompt's parent is a RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_textViewNoDataPrompt.setVisibility(View.VISIBLE);
		m_textViewNoDataPrompt.setLayoutParams(lp);
		m_textViewNoDataPrompt.setText("查無資料");
	}

	class showProgressAsyncTask extends AsyncTask<ProgressBar, Integer, Void> {
		ProgressBar m_progressBar;

		public showProgressAsyncTask(ProgressBar progressBar) {
			m_progressBar = progressBar;
		}

		@Override
		protected void onPreExecute() {
			m_progressBar.setProgress(0);
		}

		@Override
		protected Void doInBackground(ProgressBar... params) {
			// idx climbs by one per 500 ms tick, so after 5 s the bar reads about 10; with
			// ProgressBar's default maximum of 100 it stays full after roughly 50 s.
			for (int idx = 1; m_bIsRequesting; idx++) {
				publishProgress(idx);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			m_progressBar.setProgress(values[0]);
		}
	}
}
