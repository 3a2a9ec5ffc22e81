/*
 * Shows a two-button screen. One button opens a mail chooser addressed to a fixed recipient. The
 * other passes the app's package to ShowGooglePlay.showMarket. Each button stores 1 in its own
 * private preferences file and then finishes the activity. MobclickAgent gets the page name on
 * resume and pause.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.util.ShowGooglePlay;
import com.cyroria.batterysaver.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class PingFenActivity extends Activity {
	private Button btn_cancel, btn_ok;
	private String mPageName = "PingFenActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, which is where Android requires window features to be
		// set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_pingfen);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email[] = new String[] { "feedback@mail.example" };
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to apps that handle email;
				// EXTRA_EMAIL takes an array of recipient addresses.
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, email);
			
				startActivity(Intent.createChooser(intent, "E-mail"));
				// Stores 1 under "fk" in the private "fankui" file. commit writes synchronously,
				// so the value is saved before finish runs.
				SharedPreferences share = getSharedPreferences("fankui",
						Context.MODE_PRIVATE);
				
				Editor edit = share.edit();
				edit.putInt("fk", 1);
				edit.commit();
				finish();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After showMarket is given this activity and the app's package name, 1 is stored
				// under "pf" in the private "pingfen" file and the screen closes.
				ShowGooglePlay.showMarket(PingFenActivity.this,Utils.getPackageName(getApplicationContext()));
				SharedPreferences share = getSharedPreferences("pingfen",
						Context.MODE_PRIVATE);
	
				Editor edit = share.edit();
				edit.putInt("pf", 1);
				edit.commit();
				finish();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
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
