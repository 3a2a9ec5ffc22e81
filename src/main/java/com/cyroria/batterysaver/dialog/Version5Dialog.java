/*
 * Shows the version5_dialog layout with cancel and got-it buttons, both wired to the single
 * listener given at construction. The caller must check the clicked view's id to tell the two
 * apart, and this class dismisses nothing itself.
 */
package com.cyroria.batterysaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyroria.batterysaver.R;

public class Version5Dialog extends Dialog {

	private View.OnClickListener listener;
	private Button bt_cancel1;
	private Button bt_gotit1;

	public Version5Dialog(Context context, int theme,View.OnClickListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version5_dialog);
		bt_cancel1= (Button) findViewById(R.id.bt_cancel1);
		bt_cancel1.setOnClickListener(listener);
		bt_gotit1= (Button) findViewById(R.id.bt_gotit1);
		bt_gotit1.setOnClickListener(listener);

	}
}
