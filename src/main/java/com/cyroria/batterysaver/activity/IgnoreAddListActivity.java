/*
 * Lists user-installed apps that are not yet on the ignore list and lets the user add each one.
 * fillData loads the apps on a background thread through AppInfoProvider, keeps user apps that the
 * DAO doesn't already hold, and then, on the UI thread, hides the progress bar and sets or
 * refreshes the adapter. Tapping a row's button stores its package through the DAO, sends the
 * "com.aioapp.yaohao.ignore" broadcast and swaps the button for an "added" label. On versions "5"
 * and "6", while usage access is still needed, the tap opens the usage access settings instead of
 * adding the app.
 */
package com.cyroria.batterysaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.dao.IgnoreListDBDao;
import com.cyroria.batterysaver.entity.AppInfo;
import com.cyroria.batterysaver.util.AppInfoProvider;
import com.cyroria.batterysaver.util.PhoneVersion;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IgnoreAddListActivity extends Activity implements View.OnClickListener {
    private LImageButton iv_back;
    private MyAdapter adapter;
    private ListView listView;
    private LinearLayout ll_proBar;
    /**
     * Full result from AppInfoProvider; userAppInfos holds the filtered subset the adapter shows.
     */
    protected List<AppInfo> appInfos;
    /**
     * The app most recently added from a row tap.
     */
    private AppInfo appInfo;
    protected ArrayList<AppInfo> userAppInfos;
    private IgnoreListDBDao dao;
    private View.OnClickListener btnListener;


    private String mPageName ="IgnoreAddListActivity";

    /**
     * 展示数据到界面
     */
    private void fillData() {
        new Thread() {
            public void run() {

                appInfos = AppInfoProvider.getAppInfos(IgnoreAddListActivity.this);
                // A new list is built on each load, and the adapter reads this field directly, so
                // the UI thread reaches it only through the runOnUiThread call below.
                userAppInfos = new ArrayList<AppInfo>();
                for (AppInfo appInfo : appInfos) {
                    if (appInfo.isUserApp()) { // 当前条目为用户应用
                        if(dao.find(appInfo.getPackName())){
                            //为true说明这个应用已经添加到了白名单中
                        }else{
                            userAppInfos.add(appInfo);
                        }
                    }
                }
                // 在子线程中获取数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 显示数据到界面上
                        ll_proBar.setVisibility(View.INVISIBLE);
                        if (adapter == null) {
                            adapter = new MyAdapter();
                            listView.setAdapter(adapter);

                        } else {
                            // 看之前主线程有没有产生adpater,如果有，直接调用notifyDatetoChange方法
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            };
        }.start();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Depends on userAppInfos being set, which happens before the adapter is created.
            return userAppInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A recycled row is reused only when it is a RelativeLayout, and its ViewHolder comes
            // from the tag; otherwise a new row is inflated and its views are looked up once.
            if (convertView != null && convertView instanceof RelativeLayout) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(IgnoreAddListActivity.this,
                        R.layout.ignore_list_item, null);
                holder = new ViewHolder();
                holder.iv_app_icon = (ImageView) view
                        .findViewById(R.id.im_ignore_item);
                holder.tv_app_name = (TextView) view
                        .findViewById(R.id.tv_ignore_item);
                holder.bton= (Button) view
                        .findViewById(R.id.bt_ignore_item);
                holder.tv_added = (TextView)view.findViewById(R.id.tv_ignore_item_added);
                view.setTag(holder);
            }

            if (position < userAppInfos.size()) {
                holder.iv_app_icon.setImageDrawable((userAppInfos.get(position)
                        .getAppIcon()));
                holder.tv_app_name.setText(userAppInfos.get(position).getName());
                // A new listener is attached on each bind, capturing this position and holder, so
                // a recycled row acts on the app it now shows.
                holder.bton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // If the usage-access check throws, the app is added anyway, just as on
                        // other versions.
                        if ("5".equals(PhoneVersion.GetVersion())||"6".equals(PhoneVersion.GetVersion())){
                            try{
                                if(PhoneVersion.needPermissionForBlocking(getApplicationContext())){
                                    Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                    startActivity(usageAccessIntent);
                                }else{
                                    appInfo = userAppInfos.get(position);
                                    dao.add(appInfo.getPackName());
                                    // Announces the change to the ignore list with this action
                                    // string.
                                    sendBroadcast(new Intent("com.aioapp.yaohao.ignore"));
                                    holder.bton.setVisibility(View.GONE);
                                    holder.tv_added.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                appInfo = userAppInfos.get(position);
                                dao.add(appInfo.getPackName());
                                sendBroadcast(new Intent("com.aioapp.yaohao.ignore"));
                                holder.bton.setVisibility(View.GONE);
                                holder.tv_added.setVisibility(View.VISIBLE);
                            }

                        }
                        else{
                            appInfo = userAppInfos.get(position);
                            dao.add(appInfo.getPackName());

                            sendBroadcast(new Intent("com.aioapp.yaohao.ignore"));
                            holder.bton.setVisibility(View.GONE);
                            holder.tv_added.setVisibility(View.VISIBLE);
                        }



                    }
                });

                // The DAO is checked on every bind, so an app added earlier still shows "added"
                // when its row scrolls back into view.
                if(dao.find(userAppInfos.get(position).getPackName())){
                    holder.bton.setVisibility(View.GONE);
                    holder.tv_added.setVisibility(View.VISIBLE);
                }
                else{
                    //为false，没有添加到白名单中
                    holder.bton.setVisibility(View.VISIBLE);
                    holder.tv_added.setVisibility(View.GONE);
                    holder.bton.setText(getResources().getString(R.string.add));
                }


            }
            return view;
        }

    }

    /**
     * Caches a row's child views so that getView doesn't look them up again on recycled rows.
     */
    static class ViewHolder {
        ImageView iv_app_icon;
        TextView tv_app_name;
        Button bton;
        TextView tv_added;
    }

    /** 初始化 */
    private void initView() {
        dao = new IgnoreListDBDao(this);
        iv_back = (LImageButton) findViewById(R.id.iv_add_ignore_back);
        listView = (ListView) findViewById(R.id.lv_add_ignore_list);
        ll_proBar =(LinearLayout)findViewById(R.id.ll_probar);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_ignore_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除头部
        setContentView(R.layout.activity_add_ignore_list);
        // initView must run first, because the fillData thread uses the DAO, the progress bar and
        // the list view that it sets up.
        initView();
        fillData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }
    /**
     * Pairs with onPause so analytics records the time spent on this page.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);
    }

}
