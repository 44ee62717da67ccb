package com.netease.bima.feedback;

class FeedbackUrls {

    public static final String getFeedbackUrl() {
        // Endpoint that FeedbackUploader posts the JSON report to.
        return "https://feedback.example/from_client";
    }

}
