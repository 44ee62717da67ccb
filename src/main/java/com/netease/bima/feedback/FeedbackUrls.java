/*
 * Chooses the feedback endpoint: the BuildEnvironment server override plus "/report/feedback" when
 * an override is set, otherwise a fixed default address.
 */
package com.netease.bima.feedback;

import com.netease.bima.build.BuildEnvironment;

class FeedbackUrls {

    public static final String getFeedbackUrl() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) {
            return server + "/report/feedback";
        }
        return "https://feedback.example/from_client";
    }

}
