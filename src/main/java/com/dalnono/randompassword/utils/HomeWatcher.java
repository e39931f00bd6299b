package com.dalnono.randompassword.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's broadcast that closes system dialogs, and tells its listener when the
 * reason is the Home key (short press) or recent apps (long press).
 */
public class HomeWatcher {

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    mListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
        mContext.registerReceiver(mReceiver, mFilter);
    }

    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }
}
