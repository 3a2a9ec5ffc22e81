/*
 * Shows a dialog that names one installed app by its package name. onCreate inflates the layout
 * and sends clicks from both the optimize and close buttons to the single listener the caller
 * passed in. It then gets the system services and only afterwards calls init, which looks up the
 * package's label and writes it into the name text view. init reads pManager, so it must run after
 * onCreate has assigned it.
 */
package com.cyroria.batterysaver.dialog;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.garnorio.material.widget.LImageButton;

public class CPUOverTimeDialog extends Dialog {
	private Context context;
	private Button gotit;
	private LImageButton close;
	private View.OnClickListener listener;
	private TextView tv, tv_count;
	private ListView listview;
	private ApplicationInfo appinfo;
	private ImageView iv;
	private String packgename;
	private ActivityManager am;
    private PackageManager pManager;
	
	/**
	 * The listener handles both buttons, so the caller must tell them apart by view id; packgename
	 * is the package whose label is displayed.
	 */
	public CPUOverTimeDialog(Context context, int theme,View.OnClickListener listener,String packgename) {
		super(context, theme);
		this.listener = listener;
		this.packgename=packgename;
		this.context = context;
	}
	
	private void init(){
		tv=(TextView) findViewById(R.id.tv_app_name);
		iv=(ImageView) findViewById(R.id.im_app_icon);
		try {
			// If the package is not installed, NameNotFoundException is caught and printed, and
			// the name view keeps whatever text the layout gives it.
			appinfo =pManager.getApplicationInfo(packgename, 0);
			String appname=(String) pManager
					.getApplicationLabel(appinfo);
			tv.setText(appname);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpu_overtime_dialog);
		gotit = (Button) findViewById(R.id.bt_optimize);
		close = (LImageButton) findViewById(R.id.lb_close);
		gotit.setOnClickListener(listener);
		close.setOnClickListener(listener);
		am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		pManager = context.getPackageManager();
		 
		init();
	}
	
}
