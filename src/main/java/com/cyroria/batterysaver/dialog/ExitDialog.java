/*
 * Shows an exit dialog with a watch-now button, an exit button and a promo row. All three send
 * their clicks to the one listener the caller passes in, which tells them apart by view id.
 */
package com.cyroria.batterysaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.garnorio.material.widget.LButton;

public class ExitDialog extends Dialog {

    private LButton watch_now;
    private LButton exit;
    private LinearLayout ll_callor;
    private ImageView exit_gg_icon;
    private TextView exit_gg_title;
    private TextView exit_gg_content;
    private android.view.View.OnClickListener itemsOnClick;
    private Context context;

    public ExitDialog(Context context, int theme, android.view.View.OnClickListener itemsOnClick) {
        super(context, theme);
        this.context = context;
        this.itemsOnClick = itemsOnClick;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);

        watch_now = (LButton) findViewById(R.id.watch_now);
        exit = (LButton) findViewById(R.id.exit);

        // The promo row's icon, title and text views are looked up but not filled here, so they
        // show the content defined in the exit_dialog layout.
        ll_callor = (LinearLayout) findViewById(R.id.ll_callor);
        exit_gg_icon = (ImageView) findViewById(R.id.exit_gg_icon);
        exit_gg_title = (TextView) findViewById(R.id.exit_gg_title);
        exit_gg_content = (TextView) findViewById(R.id.exit_gg_content);

        ll_callor.setOnClickListener(itemsOnClick);

        watch_now.setOnClickListener(itemsOnClick);
        exit.setOnClickListener(itemsOnClick);

    }
}
