/*
 * Shows the version5_dialog3 layout and sends taps anywhere on its dialog3_rl container to the
 * caller's listener. No other handler is set, so closing depends on that listener or on the
 * default back-key cancel.
 */
package com.cyroria.batterysaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyroria.batterysaver.R;

public class Version5Dialog3 extends Dialog {

    private View.OnClickListener listener;
    private RelativeLayout dialog3_rl;

    public Version5Dialog3(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version5_dialog3);
        dialog3_rl = (RelativeLayout) findViewById(R.id.dialog3_rl);
        dialog3_rl.setOnClickListener(listener);

    }
}
