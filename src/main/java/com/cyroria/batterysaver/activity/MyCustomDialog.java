/*
 * Dialog with a caller-chosen theme whose content is the custom_dialog layout.
 */
package com.cyroria.batterysaver.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.cyroria.batterysaver.R;

public class MyCustomDialog extends Dialog {

	private Context ctx;

	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
		this.ctx = context;
	}

	public interface OnCustomDialogListener {
		public void back(String name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set in onCreate, so the views exist only once the dialog is first shown.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		
	}

}
