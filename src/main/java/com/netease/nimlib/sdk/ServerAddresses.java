package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Server addresses of a private deployment: the LBS address that names the link server, or the
 * link address ("host:port") itself.
 */
public class ServerAddresses implements Serializable {
    public String lbs;
    public String defaultLink;
    public String nosUpload;
    public String nosDownload;
}
