/*
 * Shows a gift-box promotion dialog that prefers a native ad over a built-in promo card. onCreate
 * sends clicks from four views to the caller's single listener and fills the card with one of two
 * built-in images and texts, chosen by fbfillin. It then either shows the native ad already held
 * by the FBAdTool singleton or requests a new one through AdLoader. Whenever an ad is shown, it is
 * inflated into its own view, filled by AdUtil and put in the frame; the promo card is then hidden
 * and a gift_con_show analytics event is logged.
 */
package com.cyroria.batterysaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.application.OBS;
import com.cyroria.batterysaver.util.AdUtil;
import com.cyroria.batterysaver.util.FBAdTool;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.umeng.analytics.MobclickAgent;

public class DialogLiwuhe extends Dialog {

    private LinearLayout ll_gg;
    private ImageView big_image;
    private ImageView closeIcon;
    private ImageView go_tv;
    private ImageView exit_gg_icon;
    private TextView exit_gg_title;
    private TextView exit_gg_content;
    private FrameLayout fl_exit_admob_mediation_liwuhe;
    private android.view.View.OnClickListener itemsOnClick;
    private Context context;
    private TextView tv_fb_bt;
    private int fbfillin;

    /**
     * When fbfillin is 2 the first set of promo images and texts is used, and any other value
     * gives the second set; itemsOnClick handles clicks from all four clickable views.
     */
    public DialogLiwuhe(Context context, int theme, android.view.View.OnClickListener itemsOnClick,int fbfillin) {
        super(context, theme);
        this.context = context;
        this.itemsOnClick = itemsOnClick;
        this.fbfillin=fbfillin;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liwuhe_dialog);

        ll_gg = (LinearLayout) findViewById(R.id.ll_gg);
        big_image = (ImageView) findViewById(R.id.big_image);
        closeIcon = (ImageView) findViewById(R.id.closeIcon);
        go_tv = (ImageView) findViewById(R.id.go_tv);
        exit_gg_icon = (ImageView) findViewById(R.id.exit_gg_icon);
        exit_gg_title = (TextView) findViewById(R.id.exit_gg_title);
        exit_gg_content = (TextView) findViewById(R.id.exit_gg_content);
        tv_fb_bt=(TextView) findViewById(R.id.tv_fb_bt);

        // All four views share one handler, including the promo card ll_gg, which is hidden later
        // once an ad appears.
        closeIcon.setOnClickListener(itemsOnClick);
        ll_gg.setOnClickListener(itemsOnClick);
        go_tv.setOnClickListener(itemsOnClick);
        big_image.setOnClickListener(itemsOnClick);

        if(fbfillin==2){
            big_image.setBackgroundResource(R.drawable.clean);
            exit_gg_icon.setBackgroundResource(R.drawable.iconclean);
            exit_gg_title.setText("AIO Cleaner");
            exit_gg_content.setText("Best Phone Cleaner On Android - SMALL, FAST And BEAUTIFUL.");
        }else{
            big_image.setBackgroundResource(R.drawable.caller_big);
            exit_gg_icon.setBackgroundResource(R.drawable.iconcaller);
            exit_gg_title.setText("Showcaller");
            exit_gg_content.setText("The best Caller ID app can help you instantly identify the incoming calls not in your contact list");
        }

        fl_exit_admob_mediation_liwuhe = (FrameLayout) findViewById(R.id.fl_exit_admob_mediation_liwuhe);

        // A preloaded ad is displayed at once, with no new request being made.
        if(FBAdTool.getInstance().nativeAdLiwuhe!=null){
            UnifiedNativeAdView unifiedNativeAdView1 = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.aad_liwuhe_content, null);
            AdUtil adUtil = new AdUtil();
            adUtil.populateUnifiedNativeAdView(FBAdTool.getInstance().nativeAdLiwuhe, unifiedNativeAdView1);
            // The frame is cleared first so it holds only one ad view; it is then made visible and
            // the promo card is removed from the layout so the ad takes its place.
            fl_exit_admob_mediation_liwuhe.removeAllViews();
            fl_exit_admob_mediation_liwuhe.addView(unifiedNativeAdView1);
            fl_exit_admob_mediation_liwuhe.setVisibility(View.VISIBLE);
            ll_gg.setVisibility(View.GONE);
            MobclickAgent.onEvent(context,"gift_con_show");
        }else{
            // With no preloaded ad, a new native ad is requested with the OBS application instance
            // as context. Any result arrives later in onUnifiedNativeAdLoaded, while the dialog is
            // already showing the promo card.
            new AdLoader.Builder(OBS.getInstance(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Repeats the preloaded-ad display steps for the newly loaded ad; this
                            // ad is not stored in FBAdTool.
                            UnifiedNativeAdView unifiedNativeAdView1 = (UnifiedNativeAdView) getLayoutInflater()
                                    .inflate(R.layout.aad_liwuhe_content, null);
                            AdUtil adUtil = new AdUtil();
                            adUtil.populateUnifiedNativeAdView(unifiedNativeAd, unifiedNativeAdView1);
                            fl_exit_admob_mediation_liwuhe.removeAllViews();
                            fl_exit_admob_mediation_liwuhe.addView(unifiedNativeAdView1);
                            fl_exit_admob_mediation_liwuhe.setVisibility(View.VISIBLE);
                            ll_gg.setVisibility(View.GONE);
                            MobclickAgent.onEvent(context,"gift_con_show");
                        }


                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
        }

    }

}
