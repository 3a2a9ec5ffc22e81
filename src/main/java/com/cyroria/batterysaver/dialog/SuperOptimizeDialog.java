/*
 * Shows the super-optimize layout and sends taps on its whole dialog3_rl1 container to the
 * caller's listener. Nothing in this class dismisses the dialog, so closing it on a tap is left to
 * that listener.
 */
package com.cyroria.batterysaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyroria.batterysaver.R;

public class SuperOptimizeDialog extends Dialog {
    private View.OnClickListener listener;
    private RelativeLayout dialog3_rl;

    public SuperOptimizeDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_optimize_dialog);

        dialog3_rl = (RelativeLayout) findViewById(R.id.dialog3_rl1);
        dialog3_rl.setOnClickListener(listener);
    }
}
