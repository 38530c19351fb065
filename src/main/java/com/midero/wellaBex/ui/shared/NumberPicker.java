package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.midero.wellaBex.R;

/**
 * Quantity picker of the order screens (layout wellabex_number_picker): decrement, a number input
 * and increment, limited to the range that the screen sets.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {
	private EditText m_ETInput;
	private int m_iStart = 0;
	private int m_iEnd = 0;
	private int m_iCurrent = 0;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wellabex_number_picker, this, true);
		m_ETInput = (EditText)findViewById(R.id.timepicker_input);
		findViewById(R.id.increment).setOnClickListener(this);
		findViewById(R.id.decrement).setOnClickListener(this);
		updateView();
	}

	/** Sets the range and moves the current value to its start. */
	public void setRange(int start, int end) {
		m_iStart = start;
		m_iEnd = end;
		m_iCurrent = start;
		updateView();
	}

	/** Sets the current value, kept within the range. */
	public void setCurrent(int current) {
		m_iCurrent = Math.max(m_iStart, Math.min(m_iEnd, current));
		updateView();
	}

	/** The typed value when it is a number within the range, 0 for an empty field, else the last valid one. */
	public int getCurrent() {
		try {
			String text = m_ETInput.getText().toString().trim();
			if (text.isEmpty())
				return 0;
			int typed = Integer.parseInt(text);
			if (typed >= m_iStart && typed <= m_iEnd) {
				m_iCurrent = typed;
			}
		} catch (NumberFormatException e) {
		}
		return m_iCurrent;
	}

	@Override
	public void onClick(View v) {
		setCurrent(getCurrent() + (v.getId() == R.id.increment ? 1 : -1));
	}

	private void updateView() {
		m_ETInput.setText(String.valueOf(m_iCurrent));
		m_ETInput.setSelection(m_ETInput.getText().length());
	}
}
