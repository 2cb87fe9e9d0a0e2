/*
 * Manages interstitial ads from AdMob and StartApp, limits how often any full-screen ad appears,
 * and reports each provider callback to analytics. The constructor reads the intervals from
 * config, then creates the providers with this object as their listener, so their callbacks land
 * in the overrides below. mLastTimeMillis is the shared clock: display sets it when it shows a
 * network ad or an adpush, and onAdClosed resets it. Failed or closed ads reload themselves after
 * 5000 ms.
 */
package com.seltenix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.google.lib.AdManager;
import com.seltenix.adpush.AdpushAgent;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.Log;
import com.umeng.analytics.MobclickAgent;
import com.umeng.lib.UMengConfig;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class InterstitialAd extends AdListener {
    private ArrayList<IInterstitialAd> mAdList = new ArrayList<IInterstitialAd>();

    /**
     * Fallback display interval in milliseconds, used when neither online config nor the
     * interstitial_interval resource gives a positive value.
     */
    private static int DEFAULT_INTERVAL = 30 * 1000; // 30 second
    /**
     * Starts at zero, so the first display call passes both interval checks.
     */
    private long mLastTimeMillis = 0L;
    private int mDisplayInterval = 0;
    private int mAdPushInterval = 0;

    public InterstitialAd() {
        Activity activity = ActivityManager.getInstance().topActivity();
        if (null != activity) {
            parseConfig(activity);
            addGoogleAdmob(activity);
            addStartApp(activity);
        }
    }

    @Override
    public void onAdLoaded(IInterstitialAd interstitialAd) {
        // The event id is the provider's class name plus the callback name, with dots turned into
        // underscores; for example, a class a.b.C gives a_b_C_onAdLoaded.
        String msg = interstitialAd.getClass().getName() + ".onAdLoaded";
        Log.d(msg);
        MobclickAgent.onEvent(Cocos2dxActivity.getContext(), msg.replace(".", "_"));
    }

    @Override
    public void onAdFailedToLoad(IInterstitialAd interstitialAd) {
        String msg = interstitialAd.getClass().getName() + ".onAdFailedToLoad";
        Log.d(msg);
        MobclickAgent.onEvent(Cocos2dxActivity.getContext(), msg.replace(".", "_"));
        // Retries the same provider 5000 ms after each failure.
        interstitialAd.load(5 * 1000);
    }
    
    /**
     * ad opened
     */
    @Override
    public void onAdOpened(IInterstitialAd interstitialAd) {
        String msg = interstitialAd.getClass().getName() + ".onAdOpened";
        Log.d(msg);
        MobclickAgent.onEvent(Cocos2dxActivity.getContext(), msg.replace(".", "_"));
    }

    /**
     * ad closed
     */
    @Override
    public void onAdClosed(IInterstitialAd interstitialAd) {
        String msg = interstitialAd.getClass().getName() + ".onAdClosed";
        Log.d(msg);
        MobclickAgent.onEvent(Cocos2dxActivity.getContext(), msg.replace(".", "_"));
        interstitialAd.load(5 * 1000);
        // Set on close as well as on display, so the next interval counts from when the ad was
        // dismissed rather than from when it was shown.
        mLastTimeMillis = System.currentTimeMillis();
    }

    /**
     * user click the ad and left the application
     */
    @Override
    public void onAdLeftApplication(IInterstitialAd interstitialAd) {
        String msg = interstitialAd.getClass().getName() + ".onAdLeftApplication";
        Log.d(msg);
        MobclickAgent.onEvent(Cocos2dxActivity.getContext(), msg.replace(".", "_"));
    }

    public void load() {
        for (IInterstitialAd adItem : mAdList) {
            Log.d(adItem.getClass().getName() + " load");
            adItem.load();
        }
    }

    /**
     * Shows the first ready provider, in list order, if mDisplayInterval has passed since
     * mLastTimeMillis; otherwise it tries adpush against mAdPushInterval. Example with both
     * intervals at 30000 and the last ad at 100000: a call at 120000 shows nothing, and a call at
     * 140000 shows the first ready network ad.
     */
    public void display() {
        long timeMillis = System.currentTimeMillis();
        if (timeMillis > mLastTimeMillis + mDisplayInterval) {
            for (IInterstitialAd adItem : mAdList) {
                if (adItem.isReady()) {
                    Log.d(adItem.getClass().getName() + " display");
                    mLastTimeMillis = timeMillis;
                    adItem.display();
                    return;
                }
            }
        }
        // no ad network ready, fall back to adpush once its own interval has passed
        if (timeMillis > mLastTimeMillis + mAdPushInterval) {
            boolean isDisplay = AdpushAgent.getInstance().displayAdpush();
            if (true == isDisplay) {
                mLastTimeMillis = timeMillis;
            }
        }
    }
    
    /**
     * 唤醒广告
     */
    public void resume() {
        Log.d("resume");
        for (IInterstitialAd adItem : mAdList) {
            adItem.resume();
        }
    }
    
    /**
     * 暂停广告
     */
    public void pause() {
        Log.d("pause");
        for (IInterstitialAd adItem : mAdList) {
            adItem.pause();
        }
    }

    /**
     * Picks the display interval in order of precedence: a positive InterstitialAdInterval online
     * value, then the interstitial_interval integer resource, then 30000. getIdentifier returns 0
     * when the resource is absent, which skips that step. AdPushInterval falls back to the
     * resolved display interval, so with no config both are 30000.
     */
    private void parseConfig(Context context) {
        int interval = UMengConfig.getInteger(context, "InterstitialAdInterval");
        if (0 < interval) {
            mDisplayInterval = interval;
        }
        if (0 >= mDisplayInterval) {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            int id = resources.getIdentifier("interstitial_interval", "integer", packageName);
            if (0 < id) {
                mDisplayInterval = resources.getInteger(id);
                Log.d("interstitial_interval value : " + mDisplayInterval);
            }
        }
        if (0 >= mDisplayInterval) {
            mDisplayInterval = DEFAULT_INTERVAL;
        }
        Log.d("display interval: " + mDisplayInterval);

        interval = UMengConfig.getInteger(context, "AdPushInterval");
        if (0 < interval) {
            mAdPushInterval = interval;
        }
        if (0 >= mAdPushInterval) {
            mAdPushInterval = mDisplayInterval;
        }
        Log.d("display adpush interval: " + mAdPushInterval);
    }

    private void addGoogleAdmob(Activity activity) {
        // Passes an extra true argument, which the StartApp flag read below does not.
        boolean enable = UMengConfig.getBoolean(activity, "enable_admob_interstitial_ad", true);
        if (false == enable) {
            Log.w("google admob enable : " + enable);
            return;
        }

        String appkey = UMengConfig.getString(activity, "admob_appkey");
        IInterstitialAd adItem = AdManager.createInterstitialAd(activity, appkey, this);
        if (null != adItem) {
            mAdList.add(adItem);
        }
    }
    
    private void addStartApp(Activity activity) {
        boolean enable = UMengConfig.getBoolean(activity, "enable_starapp_interstitial_ad");
        if (false == enable) {
            Log.w("startapp enable : " + enable);
            return;
        }

        String developerId = UMengConfig.getString(activity, "startapp_developer_id");
        String appId = UMengConfig.getString(activity, "startapp_app_id");
        IInterstitialAd adItem = com.startapp.lib.AdManager.createInterstitialAd(activity, developerId, appId, this);
        if (null != adItem) {
            mAdList.add(adItem);
        }
    }

}
