/*
 * Decides whether a URL or a bare host belongs to one of the listed domains or to a subdomain of
 * one. hostOf reduces the input to a lowercase host, and isAllowed compares that host with each
 * entry.
 */
package com.netease.bima.webview.whitelist;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class DomainWhitelist {

    public static String[] domains = {"portal.example", "shop.example", "cloud.example", "corp.example"};

    /**
     * Needs an exact match or a match on a dot boundary: a.shop.example passes through
     * .shop.example, while myshop.example fails. A null or empty host is rejected.
     */
    public static boolean isAllowed(String origin) {
        String host = hostOf(origin);
        if (host == null || host.isEmpty()) {
            return false;
        }
        boolean isAllowed = false;
        for (String domain : domains) {
            String d = domain.toLowerCase(Locale.ROOT);
            if (host.equals(d) || host.endsWith("." + d)) {
                isAllowed = true;
                break;
            }
        }
        return isAllowed;
    }

    private static String hostOf(String origin) {
        if (origin == null) {
            return null;
        }
        String value = origin.trim();
        if (value.contains("://")) {
            try {
                value = new URI(value).getHost();
            } catch (URISyntaxException e) {
                return null;
            }
        } else {
            for (char c : new char[]{'/', ':', '?', '#'}) {
                int index = value.indexOf(c);
                if (index >= 0) {
                    value = value.substring(0, index);
                }
            }
        }
        return value == null ? null : value.toLowerCase(Locale.ROOT);
    }

}
