/*
 * Shows the close_cpu_dialog layout and sends clicks on both its confirm and decline buttons to
 * one listener supplied by the caller. The dialog neither acts nor dismisses on its own, so the
 * listener must switch on the view id.
 */
package vn.brilazo.obs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyroria.batterysaver.R;

public class CloseCpuDialog extends Dialog {
	private Button ok_button;
	private Button no_button;
	private View.OnClickListener listener;

	public CloseCpuDialog(Context context, int theme, View.OnClickListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_cpu_dialog);

		// The views can only be found after setContentView, which is why the wiring happens in
		// onCreate.
		ok_button = (Button) findViewById(R.id.cpu_close_ok);
		ok_button.setOnClickListener(listener);
		no_button = (Button) findViewById(R.id.cpu_close_no);
		no_button.setOnClickListener(listener);

	}
}
