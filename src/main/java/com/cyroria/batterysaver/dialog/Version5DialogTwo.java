/*
 * Shows the version5_dialog2 layout and gives its textViewgot2 text view, which acts as the got-it
 * control, the caller's click listener. That listener is the only handler, so it decides when the
 * dialog closes.
 */
package com.cyroria.batterysaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyroria.batterysaver.R;

public class Version5DialogTwo extends Dialog {

	private View.OnClickListener listener;
	private TextView gotit;

	public Version5DialogTwo(Context context, int theme,View.OnClickListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version5_dialog2);
		gotit= (TextView) findViewById(R.id.textViewgot2);
		gotit.setOnClickListener(listener);

	}
}
