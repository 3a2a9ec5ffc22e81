/*
 * Shows the accessibilty_dialog layout and wires both of its buttons to one click listener
 * supplied by the caller. The dialog takes no action of its own and does not dismiss itself, so
 * the listener has to tell the buttons apart by view id.
 */
package vn.brilazo.obs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyroria.batterysaver.R;

public class AccessibilityDialog extends Dialog {
	private Button got_button;
	private Button no_button;
	private View.OnClickListener listener;

	public AccessibilityDialog(Context context, int theme,
			View.OnClickListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accessibilty_dialog);

		// The buttons exist only after setContentView, so they are looked up and wired here rather
		// than in the constructor.
		got_button = (Button) findViewById(R.id.accessibilitygot);
		got_button.setOnClickListener(listener);
		no_button = (Button) findViewById(R.id.accessibilityno);
		no_button.setOnClickListener(listener);

	}

}
