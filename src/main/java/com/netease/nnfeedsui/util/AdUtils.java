/*
 * Routes a tap on a feed news item or ad to a destination, then fires that item's click-tracking
 * URLs. A non-empty deepLink that some installed activity can open takes precedence. Otherwise
 * adType picks the destination: 1 is an in-app web page, 2 is an external ACTION_VIEW intent, and
 * 3 opens targetUrl as a deep link. Any other adType does nothing. Tracking happens after the
 * destination call returns, through reportClicks, which hands each URL to ClickUrlReporter on the
 * RxJava io scheduler with ClickErrorLogger as the error callback. The static methods forward to
 * the one AdClickHandler held in instance.
 */
package com.netease.nnfeedsui.util;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.bima.webview.WebViewActivity;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.ad.NNAdInfo;

import java.util.ArrayList;
import java.util.List;

public final class AdUtils {
    /**
     * Created in the static block; every static forwarding method below calls into this object.
     */
    public static final AdClickHandler instance;

    /**
     * Log tag, also read by ClickErrorLogger through getTag when a click request fails.
     */
    private static String tag = "NNAdUtils";

    public static final String getTag() {
        return tag;
    }
    
    public final static class AdClickHandler {

        public final String getTag() {
            return tag;
        }

        /**
         * The deep link check comes first, so a resolvable deepLink is opened even when adType is
         * set, and targetUrl is then not used; news must not be null.
         */
        public final void handleNewsClick(NNNewsInfo news, Context context) {
            if (!TextUtils.isEmpty(news.deepLink) && canOpenDeeplink(news.deepLink, context)) {
                // 可跳转deeplink.
                openDeeplink(news.deepLink, context);
                List<String> list = news.clickUrls;
                reportClicks(list);
            } else if (news.adType == 1) {
                WebViewActivity.start(context, news.targetUrl);
                List<String> list = news.clickUrls;
                reportClicks(list);
            } else if (news.adType == 2) {
                Uri uri = Uri.parse(news.targetUrl);

                // 从浏览器打开
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                List<String> list = news.clickUrls;
                reportClicks(list);
            } else if (news.adType == 3) {
                try {
                    openDeeplink(news.targetUrl, context);
                } catch (ActivityNotFoundException e) {
                    return;
                }
                List<String> list = news.clickUrls;
                reportClicks(list);
            }
        }

        /**
         * Same routing and reporting order as handleNewsClick, applied to the ad model;
         * ad.clickUrls is an ArrayList, which reportClicks takes as a List.
         */
        public final void handleAdClick(NNAdInfo ad, Context context) {
            if (!TextUtils.isEmpty(ad.deepLink) && canOpenDeeplink(ad.deepLink, context)) {
                // 可跳转deeplink.
                openDeeplink(ad.deepLink, context);
                ArrayList<String> list = ad.clickUrls;
                reportClicks(list);
            } else if (ad.adType == 1) {
                WebViewActivity.start(context, ad.targetUrl);
                ArrayList<String> list = ad.clickUrls;
                reportClicks(list);
            } else if (ad.adType == 2) {
                Uri uri = Uri.parse(ad.targetUrl);

                // 从浏览器打开
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ArrayList<String> list = ad.clickUrls;
                reportClicks(list);
            } else if (ad.adType == 3) {
                try {
                    openDeeplink(ad.targetUrl, context);
                } catch (ActivityNotFoundException e) {
                    return;
                }
                ArrayList<String> list = ad.clickUrls;
                reportClicks(list);
            }
        }

        /**
         * Returns true when the package manager resolves at least one activity for a VIEW intent
         * on url; an empty result list gives false and sends the caller to the adType branches.
         */
        public final boolean canOpenDeeplink(String url, Context context) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List list = context.getPackageManager()
                    .queryIntentActivities(i, 0);

            return !list.isEmpty();
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an
         * Activity, such as the application context.
         */
        public final void openDeeplink(String url, Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        
        private AdClickHandler() {
        }
        
        // Requests every non-empty click URL in the background; failures are only logged.
        public final void reportClicks(List<String> list) {
            // list must not be null; each URL gets its own Completable, so one failing request
            // does not stop the others from being sent.
            for (String url : list) {
                if (!(url == null || url.length() == 0)) {
                    // The Disposable returned by subscribe is not kept, so a request started here
                    // cannot be cancelled and runs until it completes or errors.
                    Completable.fromAction((Action) new ClickUrlReporter(url)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .subscribe((Action) EmptyAction.instance, (Consumer) ClickErrorLogger.instance);
                }
            }
        }
    }


    static {
        instance = new AdClickHandler();
        tag = "NNAdUtils";
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static void handleAdClick(NNAdInfo ad, Context context) {
        instance.handleAdClick(ad, context);
    }

    public static void reportClicks(List<String> list) {
        instance.reportClicks(list);
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static void handleNewsClick(NNNewsInfo news, Context context) {
        instance.handleNewsClick(news, context);
    }
}
