/*
 * Builds a list of banner ads from AdMob and StartApp according to remote config flags, then
 * forwards each lifecycle call (load, show, hide, resume, pause, destroy, setPosition) to every ad
 * in the list. The providers are chosen once, in the constructor, from the activity on top at that
 * moment. Callers then drive all entries together, so when both are enabled every call reaches
 * AdMob before StartApp.
 */
package com.seltenix.ads;

import android.app.Activity;

import com.google.lib.AdManager;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.Log;
import com.umeng.lib.UMengConfig;

import java.util.ArrayList;

public class BannerAd {
    /**
     * Filled only by the constructor. It stays empty if no activity was on top, or if both
     * providers are disabled or fail to create; in that case every public method only logs.
     */
    private ArrayList<IBannerAd> mAdList = new ArrayList<IBannerAd>();
    
    public BannerAd() {
        Activity activity = ActivityManager.getInstance().topActivity();
        if (null != activity) {
            addGoogleAdmob(activity);
            addStartApp(activity);
        }
    }
    
    public void load() {
        Log.d("load");
        for (IBannerAd adItem : mAdList) {
            adItem.load();
        }
    }
    
    public void show() {
        Log.d("show");
        for (IBannerAd adItem : mAdList) {
            adItem.show();
        }
    }
    
    public void hide() {
        Log.d("hide");
        for (IBannerAd adItem : mAdList) {
            adItem.hide();
        }
    }
    
    /**
     * 唤醒广告
     */
    public void resume() {
        Log.d("resume");
        for (IBannerAd adItem : mAdList) {
            adItem.resume();
        }
    }
    
    /**
     * 暂停广告
     */
    public void pause() {
        Log.d("pause");
        for (IBannerAd adItem : mAdList) {
            adItem.pause();
        }
    }
    
    /**
     * 销毁广告/释放资源
     */
    public void destroy() {
        Log.d("destroy");
        for (IBannerAd adItem : mAdList) {
            adItem.destroy();
        }
    }
    
    /**
     * 设置广告显示位置
     */
    public void setPosition(int x, int y, int type) {
        Log.d("setPosition");
        for (IBannerAd adItem : mAdList) {
            adItem.setPosition(x, y, type);
        }
    }
    
    /**
     * Adds an AdMob banner only when the enable_admob_banner_ad flag is true. A null from the
     * factory is dropped, so the list never holds nulls.
     */
    private void addGoogleAdmob(Activity activity) {
        boolean enable = UMengConfig.getBoolean(activity, "enable_admob_banner_ad");
        if (false == enable) {
            Log.w("google admob enable : " + enable);
            return;
        }

        String appkey = UMengConfig.getString(activity, "admob_appkey");
        IBannerAd adItem = AdManager.createBannerAd(activity, appkey);
        if (null != adItem) {
            mAdList.add(adItem);
        }
    }
    
    /**
     * Follows the same pattern as the AdMob path, reading the StartApp developer id and app id
     * from config.
     */
    private void addStartApp(Activity activity) {
        boolean enable = UMengConfig.getBoolean(activity, "enable_starapp_banner_ad");
        if (false == enable) {
            Log.w("google startapp enable : " + enable);
            return;
        }

        String developerId = UMengConfig.getString(activity, "startapp_developer_id");
        String appId = UMengConfig.getString(activity, "startapp_app_id");
        IBannerAd adItem = com.startapp.lib.AdManager.createBannerAd(activity, developerId, appId);
        if (null != adItem) {
            mAdList.add(adItem);
        }
    }
    
}
