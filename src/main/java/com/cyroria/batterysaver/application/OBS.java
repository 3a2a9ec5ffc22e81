package com.cyroria.batterysaver.application;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.cyroria.batterysaver.service.BatteryInfoService1;

import vn.brilazo.obs.andriod.batterystats2.service.CounterService;

/**
 * The application object. Screens use it as a Context that outlives them, and it holds the one
 * CounterService the Save and Rank tabs read their per-app estimates from.
 */
public class OBS extends Application {

    /** 1 while the Charge tab's boost runs, 0 otherwise. */
    public static int flag;
    /** Last battery readings taken by the Save tab: voltage (mV), temperature (tenths of a degree). */
    public static int dian_ya;
    public static int wen_du;
    /** Last battery health and technology text taken by the Save tab. */
    public static String jian_kang;
    public static String gong_yi;

    private static OBS instance;

    private CounterService counterService;

    public static OBS getInstance() {
        // Null until onCreate below has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate so that code run from here onwards can already
        // reach the instance.
        instance = this;
        // One CounterService per process, built with the application Context.
        counterService = new CounterService(this);
        // Nothing else starts the battery service (notification, chart samples, charge history). It
        // works only on SDK 25 and below, and from 26 a process a broadcast starts may not start it.
        if (Build.VERSION.SDK_INT <= 25) {
            startService(new Intent(this, BatteryInfoService1.class));
        }
    }

    public CounterService getCounterService() {
        return counterService;
    }
}
