/*
 * Shows a full-screen start screen and then opens MainActivity, either after a two-second delay or
 * when the user taps the start button. onCreate sets up the window, logs a show event and wires
 * the views. It then uses the permission state and a stored first-show flag to decide whether to
 * schedule the delayed switch. The Handler field carries out that timed switch. onPause and
 * onResume report the page to the push and analytics libraries, and onDestroy cancels the timer.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.dialog.DialogUtil;
import com.cyroria.batterysaver.util.PermissionUtil;
import com.common.prefs.DisplaySettings;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity1 extends Activity {
	
	Handler handler = new Handler() {   
        @Override   
        public void handleMessage(Message msg) {     
            // msg.what is never read, so any message posted to this Handler starts MainActivity
            // and closes this screen.
            Intent in = new Intent();
            in.setClass(StartActivity1.this, MainActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			StartActivity1.this.finish();
            super.handleMessage(msg);     
        }   
    };
	private Button start_bt;
	private TextView tv_privacypolicy;
	private Timer timer;
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
         setContentView(R.layout.start_layout); 
        MobclickAgent.onEvent(this, "home_show_count");
         initViews();
        // The timer task only posts a message; the Handler runs the activity switch on the main
        // thread, since starting activities and touching views from the Timer thread is not
        // allowed. onDestroy cancels the timer, so leaving (back) does not still open MainActivity.
        timer = new Timer();   
          TimerTask task = new TimerTask() {   
            
            public void run() {   
                Message message = new Message();   
                 message.what = 0;   
                 handler.sendMessage(message);  
            }   
        };  
        // On the first show the start button is left for the user; otherwise move on automatically
        if(PermissionUtil.checkSelfPermissionAll(this))
        {
	        // With all permissions granted, the first launch only clears the flag and keeps the
	        // button visible. Every later launch schedules the switch for 2000 ms and hides the
	        // button.
	        if (DisplaySettings.isFirstShow(getApplicationContext())) {
	        	DisplaySettings.setFirstShow(getApplicationContext(),false);
	        }else {
	        	timer.schedule(task, 2000); 
	        	start_bt.setVisibility(View.INVISIBLE);
	        }
        }else{
        	// Without permissions the timer is never scheduled, so the button is the only way
        	// forward. The flag is still cleared, so a later launch with permissions granted
        	// advances by itself.
        	if (DisplaySettings.isFirstShow(getApplicationContext())) {
        		DisplaySettings.setFirstShow(getApplicationContext(),false);
	        }
        }

    }
	private void initViews() {
		start_bt=(Button)findViewById(R.id.start_bt);
		start_bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Permissions are checked again at tap time because they may have changed since
				// onCreate.
				if(PermissionUtil.checkSelfPermissionAll(StartActivity1.this))
				{
					Intent in = new Intent();
		            in.setClass(StartActivity1.this, MainActivity.class);
		            startActivity(in);
		            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					StartActivity1.this.finish();
				}else{
					DialogUtil.showPermissionTipDialog(StartActivity1.this);
				}
			}
			
		});
		tv_privacypolicy = (TextView) findViewById(R.id.tv_privacypolicy);

		// Adds the underline flag to the existing paint flags. Any exception is swallowed so the
		// screen still opens.
		try{

			tv_privacypolicy.setPaintFlags(tv_privacypolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}catch (Exception e){
		}

		tv_privacypolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
				startActivity(intent);
			}
		});

	}
	/**
	 * The same page name is passed to onPageStart and onPageEnd so the analytics library can pair
	 * them.
	 */
	private String mPageName="StartActivity1";
	protected void onPause() {
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	protected void onResume() {
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		super.onResume();
	}

	protected void onDestroy() {
		// The timer is always created in onCreate, so it is non-null here. Cancelling it also
		// drops a task that was never scheduled.
		timer.cancel();
		super.onDestroy();
	}

}
