/*
 * Base AsyncTask that holds parsed page info in public fields and reports them through Callback2.
 * Subclasses fill title, description and imageSrc in their own steps. The callback gets the same
 * four values on normal completion and on cancellation.
 */
package com.netease.bima.webview.pageinfo;

import android.os.AsyncTask;

/**
 * 根据给定的URL，解析出页面信息
 */
public abstract class PageInfoTask extends AsyncTask<String, Void, Void> {

    public String url;
    public String description = "";
    public String title = "";
    /**
     * Unlike title and description it starts as null, so the callback may receive null if no
     * subclass step sets it.
     */
    public String imageSrc = null;
    public Callback2 callback;

    public PageInfoTask(String paraUrl, Callback2 callback) {
        url = paraUrl;
        this.callback = callback;
    }


    protected void notifyResult(Void result) {
        if (callback != null) {
            callback.onPageInfo(url, title, description, imageSrc);
        }
    }

    /**
     * Also calls AsyncTask's own onCancelled(Result), then reports whatever values are set at that
     * moment.
     */
    protected void notifyCancelled(Void result) {
        super.onCancelled(result);
        if (callback != null) {
            callback.onPageInfo(url, title, description, imageSrc);
        }
    }

    @Override
    protected void onCancelled(Void aVoid) {
        notifyCancelled(aVoid);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyResult(aVoid);
    }

    /**
     * 通过此接口获取异步调用的结果
     */
    public interface Callback2 {
        public void onPageInfo(String url, String title, String desc, String imgsrc);
    }
}
