/*
 * Turns profile values into display strings from string resources. Integer codes for sex,
 * relationship status and education become labels. Work and education experiences become sentences
 * whose template depends on whether the entry is current and whether the position or major is
 * filled. End-date strings become display text, and the class also parses month strings and starts
 * the avatar preview screen.
 */
package com.netease.bima.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.netease.bima.R;
import com.netease.bima.core.proto.model.profile.ExperienceUtil;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.core.proto.model.profile.WorkExperience;
import com.netease.bima.media.MediaItem;
import com.netease.bima.ui.activity.profile.PreviewIconActivity;

import im.yixin.util.TimeUtil;

import java.util.Date;

/**
 * 资料文本格式化工具类
 */
public class ProfileFormatter {
    public static String getSexText(Resources resources, int sex) {
        int sexTextResId;
        // Code 0 maps to the woman label and 1 to the man label; any other value, negatives
        // included, falls back to the unknown label.
        switch (sex) {
            case 0:
                sexTextResId = R.string.woman;
                break;
            case 1:
                sexTextResId = R.string.man;
                break;
            default:
                sexTextResId = R.string.unknown_sex;
                break;
        }
        return resources.getString(sexTextResId);
    }

    public static String getEmotionText(Resources resources, int emotion) {
        int emotionTextResId;
        // Codes 0 to 4 each select one status label, and every other value is shown as not set.
        switch (emotion) {
            case 0:
                emotionTextResId = R.string.secret_in_emotion;
                break;
            case 1:
                emotionTextResId = R.string.single_in_emotion;
                break;
            case 2:
                emotionTextResId = R.string.love_in_emotion;
                break;
            case 3:
                emotionTextResId = R.string.engage_in_emotion;
                break;
            case 4:
                emotionTextResId = R.string.marriged_in_emotion;
                break;
            default:
                emotionTextResId = R.string.not_set_emotion;
                break;
        }
        return resources.getString(emotionTextResId);
    }

    public static String getEducationText(Context context, int education) {
        Resources resources = context.getResources();
        int educationResId;
        // Codes 0 to 6 each map to one degree label, and any other value maps to the
        // unknown-background label. The education experience text reuses this mapping for its last
        // argument.
        switch (education) {
            case 0:
                educationResId = R.string.undergraduate;
                break;
            case 1:
                educationResId = R.string.graduate;
                break;
            case 2:
                educationResId = R.string.doctor;
                break;
            case 3:
                educationResId = R.string.profession;
                break;
            case 4:
                educationResId = R.string.senior;
                break;
            case 5:
                educationResId = R.string.junior;
                break;
            case 6:
                educationResId = R.string.primary;
                break;

            default:
                educationResId = R.string.unknown_education_bg;
                break;
        }
        return resources.getString(educationResId);
    }

    public static String getWorkExperienceText(Context context, WorkExperience workExperience) {
        // Four templates cover a current or past entry, each with or without a position. The
        // company is always passed, but the position only when it is non-empty, so both null and
        // "" pick the shorter template.
        if (workExperience.isNow()) {
            if (!TextUtils.isEmpty(workExperience.position)) {
                return context.getResources().getString(R.string.work_experience_now,
                        workExperience.company, workExperience.position);
            } else {
                return context.getResources().getString(R.string.work_experience_with_unknown_job_now,
                        workExperience.company);
            }
        } else {
            if (!TextUtils.isEmpty(workExperience.position)) {
                return context.getResources().getString(R.string.work_experience,
                        workExperience.company, workExperience.position);
            } else {
                return context.getResources().getString(R.string.work_experience_with_unknown_job,
                        workExperience.company);
            }
        }
    }

    public static String getEducationExperienceText(Context context, EducationExperience eduExperience) {
        // Works like the work text: current versus past picks the template, and an empty or null
        // major drops that argument. The degree label from getEducationText is always the last
        // argument.
        if (eduExperience.isNow()) {
            if (!TextUtils.isEmpty(eduExperience.major)) {
                return context.getResources().getString(R.string.education_experience_now,
                        eduExperience.school, eduExperience.major, getEducationText(context, eduExperience.education));
            } else {
                return context.getResources().getString(R.string.education_experience_now_without_major,
                        eduExperience.school, getEducationText(context, eduExperience.education));
            }
        } else {
            if (!TextUtils.isEmpty(eduExperience.major)) {
                return context.getResources().getString(R.string.education_experience,
                        eduExperience.school, eduExperience.major, getEducationText(context, eduExperience.education));
            } else {
                return context.getResources().getString(R.string.education_experience_without_major,
                        eduExperience.school, getEducationText(context, eduExperience.education));
            }
        }
    }

    public static String getEndTimeText(Context context, String endTime) {
        // The literal "now" becomes the localized to-now text, and null or empty becomes "". Any
        // other string passes through unchanged.
        if ("now".equals(endTime)) {
            endTime = context.getResources().getString(R.string.to_now);
        } else if (TextUtils.isEmpty(endTime)) {
            endTime = "";
        }
        return endTime;
    }

    public static String formatDisplayDate(Context context, String date) {
        // Runs the end-time mapping first and then replaces every hyphen with a dot. A year-month
        // of the form YYYY-MM becomes YYYY.MM, and "now" becomes the to-now text.
        return getEndTimeText(context, date).replaceAll("-", ".");
    }


    public static Date parseDate(Context context, String date) {
        // The context is not used here; parsing is left to ExperienceUtil.parseMonth.
        return ExperienceUtil.parseMonth(date);
    }

    public static void openIconPreview(Context context, String uid, String resource) {
        // The preview item carries the resource as its name and the current time in milliseconds
        // as its modified time.
        MediaItem item = MediaItem.Builder.newBuilder()
                .setModifiedTime(TimeUtil.getNow_millisecond())
                .setName(resource)
                .build();
        PreviewIconActivity.start(context, uid, item);
    }
}
