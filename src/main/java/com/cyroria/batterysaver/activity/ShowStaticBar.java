/*
 * Keeps a notification-bar setting and a two-way bar style choice in the "showbar" preferences
 * file. iv_switch stores "show" as 0 when checked and 1 when unchecked, and broadcasts cn.show0 or
 * cn.show1. iv_showbar and iv_showbar1 store "showbr" as 0 or 1 and act as a pair where checking
 * one clears the other. Each listener is attached before its box is restored, so restoring a state
 * that differs from the layout's fires that listener on open.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import com.cyroria.batterysaver.R;
import com.garnorio.material.widget.LFrameLayout;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 用于控制是否显示静态通知栏
 *
 */
public class ShowStaticBar extends Activity implements OnClickListener {

    private LImageButton header_left_bar;
    private LFrameLayout framelayout2;
    /**
     * iv_switch drives the "show" key, while iv_showbar and iv_showbar1 drive "showbr".
     */
    private CheckBox iv_switch;
    /**
     * Listeners reassign this to the same "showbar" file, so every reference reads and writes the
     * same preferences.
     */
    private SharedPreferences userInfo;
    private CheckBox iv_showbar;
    private CheckBox iv_showbar1;
    private String mPageName = "ShowStaticBar";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.header_left_bar:// 返回按钮
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this call comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showbar);
        iv_switch = (CheckBox) findViewById(R.id.iv_switch);
        iv_showbar = (CheckBox) findViewById(R.id.iv_showbar);
        iv_showbar1 = (CheckBox) findViewById(R.id.iv_showbar1);
        header_left_bar = (LImageButton) findViewById(R.id.header_left_bar);
        header_left_bar.setOnClickListener(this);


        this.userInfo = getSharedPreferences("showbar", MODE_PRIVATE);
        iv_switch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Checking sends action cn.show0 with extra show0 = 0. Unchecking sends cn.show1
                // with show1 = 1 and also asks the user to restart with a long toast.
                if (isChecked) {
                    // 选中为0，不选中为1
                    userInfo.edit().putInt("show", 0).commit();
                    Intent showIntent = new Intent();
                    showIntent.setAction("cn.show0");
                    showIntent.putExtra("show0", 0);
                    sendBroadcast(showIntent);

                } else {
                    userInfo.edit().putInt("show", 1).commit();
                    Toast.makeText(getApplicationContext(),
                            "Restart the program, you can refresh",
                            Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setAction("cn.show1");
                    intent.putExtra("show1", 1);
                    sendBroadcast(intent);

                }

            }
        });

        // 读取保存的选中状态
        int show = getSharedPreferences("showbar", MODE_PRIVATE).getInt("show", 0);

        // A stored value other than 0 or 1 leaves the box as the layout defines it.
        if (show == 0) {
            iv_switch.setChecked(true);
        } else if (show == 1) {
            iv_switch.setChecked(false);
        }
        iv_showbar.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                buttonView.setClickable(!isChecked);
                // Only the newly checked side writes. It stores 0 and clears its partner, and the
                // partner's listener then unlocks the partner without writing.
                if (isChecked) {

                    userInfo = getSharedPreferences("showbar", MODE_PRIVATE);
                    userInfo.edit().putInt("showbr", 0).commit();
                    iv_showbar1.setChecked(false);
                }

            }
        });

        // 读取保存的选中状态
        SharedPreferences barPrefs = getSharedPreferences("showbar", MODE_PRIVATE);
        // Defaults to 0, so a first open selects iv_showbar and leaves iv_showbar1 clear.
        int showbr = barPrefs.getInt("showbr", 0);

        if (showbr == 0) {
            iv_showbar.setChecked(true);
        } else if (showbr == 1) {
            iv_showbar.setChecked(false);
        }
        // A checked box is made unclickable so the pair cannot be cleared to neither; it is only
        // unchecked through its partner. Each box's listener keeps this lock in step when the
        // pair switches, so the unchecked box can always be chosen again.
        if (iv_showbar.isChecked()) {
            iv_showbar.setClickable(false);
        }
        iv_showbar1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                buttonView.setClickable(!isChecked);
                if (isChecked) {

                    userInfo = getSharedPreferences("showbar", MODE_PRIVATE);
                    // Stores 1, then clears iv_showbar, whose listener makes that box clickable
                    // again.
                    userInfo.edit().putInt("showbr", 1).commit();

                    iv_showbar.setChecked(false);
                    Toast.makeText(getApplicationContext(),
                            "Restart the program, you can refresh",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        // Runs after the first box's state is set; if showbr is 1, checking this box fires its
        // listener, which unchecks iv_showbar and shows the restart toast on open.
        if (showbr == 1) {
            iv_showbar1.setChecked(true);
        } else if (showbr == 0) {
            iv_showbar1.setChecked(false);
        }

        // Locks iv_showbar1 when it was restored as checked, matching the lock its listener
        // applies on a later click.
        if (iv_showbar1.isChecked()) {
            iv_showbar1.setClickable(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page that onResume started under mPageName for MobclickAgent.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);
    }

}
