package com.netease.bima.appkit.urlintercept;

import java.util.ArrayList;
import java.util.List;

/**
 * Interceptors that may take a web address before it opens in the web page: the first that
 * takes it stops it.
 */
public class UrlInterceptorChain {

    public interface UrlInterceptor {
        /**
         * @param dryRun only tell whether the address would be taken
         * @return true when taken
         */
        boolean intercept(String url, boolean dryRun);
    }

    private final List<UrlInterceptor> interceptors = new ArrayList<>();

    public boolean intercept(String url, boolean dryRun) {
        for (UrlInterceptor interceptor : interceptors) {
            if (interceptor.intercept(url, dryRun)) {
                return true;
            }
        }
        return false;
    }
}
