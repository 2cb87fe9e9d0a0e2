/*
 * Shows a social-sharing panel for given text, and optionally an image, through one controller
 * created on first use. Both openShare overloads check the two static fields and call init when
 * either is unset. init builds a Handler on the main looper and the controller, adds SMS and email
 * handlers, sets a Sina SSO handler, and sets the platforms and their order. Each share is then
 * posted to that handler, so the panel is opened on the main thread whatever thread calls in. The
 * passed Context is cast to Activity when the posted task runs.
 */
package com.umeng.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;

public class UMSocial {
    /**
     * Set to false and never changed in this class, so _debug logs nothing.
     */
    private static boolean OUTPUT_DEBUG = false;

    // data area
    private static Handler    sHandler = null;
    /**
     * Created together with sHandler in init and then reused by every later share in the process.
     */
    private static UMSocialService sController = null;

    // interface area
    public static void openShare(final Context context, final String shareContent) {
        // make sure already get UMSOcial service
        if (sHandler == null || sController == null) {
            // Only the first call sets things up, so the Context of that call supplies the looper
            // and package name used by all later shares.
            UMSocial.init(context);
        }

        // show share ui
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                _debug("openShare");
                sController.setShareContent(shareContent);
                // A Context that is not an Activity makes this cast throw ClassCastException
                // inside the posted task on the main thread, not in the caller.
                sController.openShare((Activity) context, false);
            }
        });
    }

    public static void openShare(final Context context, final String shareContent, final String shareImage) {
        // make sure already get UMSOcial service
        if (sHandler == null || sController == null) {
            UMSocial.init(context);
        }

        // show share ui
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                _debug("openShare");
                sController.setShareContent(shareContent);
                sController.setShareImage(new UMImage(context, shareImage));
                sController.openShare((Activity) context, false);
            }
        });
    }

    /////////////////////////////////////////////////////data processing area

    // 1. init UMSocialService
    // 2. init supported handler - current: SMS and EMAIL
    // 3. config default setting -- need Sina SSO
    private static void init(Context context) {
        _debug("init");
        // Step1.1: get UmengSocial SDK service
        sHandler = new Handler(context.getMainLooper());
        // The controller is looked up by the app's package name with RequestType.SOCIAL.
        sController = UMServiceFactory.getUMSocialService(context.getPackageName(), RequestType.SOCIAL);

        // Step 1.2: add SMS/EMAIL handlers
        _debug("SmsHandler and EmailHandler addToSocialSDK");
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();

        // Step 1.3: setup sina sso hanler
        _debug("Set sina Sso Handler");
        SocializeConfig config = sController.getConfig();
        // The SSO handler and the platform settings below go on the controller's own config, so
        // they affect its openShare calls.
        config.setSsoHandler(new SinaSsoHandler());

        _debug("set support app platform and platform order");
        config.supportAppPlatform(context, SHARE_MEDIA.TWITTER, "twitter", true);
        config.supportAppPlatform(context,SHARE_MEDIA.FACEBOOK, "facebook", true);
        // Five platforms are enabled, but the order below names only three of them.
        config.setPlatforms(SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
        config.setPlatformOrder(SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER, SHARE_MEDIA.SINA);
    }

    //// utils area
    private static void _debug(String message) {
        if (true == OUTPUT_DEBUG) {
            Log.d(UMSocial.class.getSimpleName(), message);
        }
    }


}
