/*
 * Models each row of a profile detail screen as a ProfileField subclass that gives one FieldType's
 * title, display value, visibility, emptiness and click action. ProfileFieldFactory.create picks
 * the subclass for a key and injects the shared BuddyDetail, action listener and editable flag.
 * The getters read through that BuddyDetail, so a field must come from the factory, or have
 * setBuddyDetail called, before use. Values come from the detail's UserInfo (getProfile) or
 * UserProfile (getBuddyRecord). A null UserInfo or UserProfile yields a null or empty value rather
 * than an exception. Clicks are handed to a ProfileDetailAdapter.ProfileActionListener.
 */
package com.netease.bima.ui.activity.profile.model.item;

import android.content.Context;
import android.text.TextUtils;

import com.netease.bima.R;
import com.netease.bima.core.db.entity.Industry;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.proto.model.profile.BuddyDetail;
import com.netease.bima.core.proto.model.profile.CityEntry;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.core.proto.model.profile.LivingCities;
import com.netease.bima.core.proto.model.profile.WorkExperience;
import com.netease.bima.ui.activity.profile.ProfileDetailAdapter;
import com.netease.bima.util.ProfileFormatter;

public abstract class ProfileField {

    /**
     * getUserInfo and getUserProfile dereference this directly, so it must be set before either is
     * called.
     */
    private BuddyDetail buddyDetail;
    private ProfileDetailAdapter.ProfileActionListener actionListener;
    /**
     * False until the factory copies its flag in; most subclasses show their row only when this is
     * true.
     */
    private boolean editable;
    /**
     * Keys handed to onRemarkClick by LivingField and HometownField, letting one listener method
     * tell the two city rows apart.
     */
    public static String TYPE_LIVINGSPACE = "type_livingspace";
    public static String TYPE_HOMETOWN = "type_hometown";

    void setBuddyDetail(BuddyDetail buddyDetail) {
        this.buddyDetail = buddyDetail;
    }

    void setActionListener(ProfileDetailAdapter.ProfileActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Backs the industry and city rows; it may be null, and those subclasses check for that.
     */
    UserProfile getUserProfile() {
        return buddyDetail.getBuddyRecord();
    }

    ProfileDetailAdapter.ProfileActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Backs the icon, name, id, gender, birthday, intro and emotion rows; those subclasses treat
     * null as empty.
     */
    public UserInfo getUserInfo() {
        return buddyDetail.getProfile();
    }

    public BuddyDetail getBuddyDetail() {
        return buddyDetail;
    }

    void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    // joins the dash-separated parts with "·" and moves a fourth part onto its own line
    private static String formatDate(String date) {
        // Null or empty input gives "", never null, so the city rows' getValue never returns null.
        String ret = TextUtils.isEmpty(date) ? "" : date.replaceAll("-", "·");
        if (ret.contains("·")) {
            String[] splited = ret.split("·");
            // For example, "A-B-C-D" becomes "A·B·C·D", splits into four parts and is rebuilt as
            // "A·B·C", a newline, and "D". "A-B-C" keeps its three parts on one line. Input that
            // already contains "·" is split the same way.
            if (splited.length == 4) {
                ret = String.format("%s·%s·%s\n%s", splited[0], splited[1], splited[2], splited[3]);
            }
        }
        return ret;
    }

    public abstract String getTitle(Context context);

    public abstract String getValue(Context context);

    /**
     * isShown decides whether the row appears at all. isEmpty only reports whether the underlying
     * value is unset, separate from visibility.
     */
    public abstract boolean isShown();

    public abstract boolean isEmpty();

    public abstract void onClick();

    /**
     * Keys accepted by ProfileFieldFactory.create; each constant maps to exactly one subclass
     * below.
     */
    public enum FieldType {
        ICON,
        NICK,
        BIMA,
        GENDER,
        BIRTH,
        INTRO,
        EMOTION,

        INDUSTRY,
        LIVING,
        HOMETOWN,

        EDUCATION,
        JOB
    }

    /**
     * Holds the values shared by all rows of one screen, so every field it creates gets the same
     * detail, listener and editable flag.
     */
    public static class ProfileFieldFactory {

        private final BuddyDetail buddyDetail;
        private final ProfileDetailAdapter.ProfileActionListener actionListener;
        private final boolean editable;

        public ProfileFieldFactory(BuddyDetail buddyDetail, ProfileDetailAdapter.ProfileActionListener actionListener, boolean editable) {
            this.buddyDetail = buddyDetail;
            this.actionListener = actionListener;
            this.editable = editable;
        }

        /**
         * Every FieldType needs a branch here. A constant without one leaves item null, and the
         * call to setBuddyDetail then throws NullPointerException, as does a null key at the
         * switch.
         */
        public ProfileField create(FieldType key) {
            ProfileField item = null;
            switch (key) {
                case ICON:
                    item = new HeadImageField();
                    break;
                case NICK:
                    item = new NameField();
                    break;
                case BIMA:
                    item = new BimaIdField();
                    break;
                case GENDER:
                    item = new GenderField();
                    break;
                case BIRTH:
                    item = new BirthdayField();
                    break;
                case INTRO:
                    item = new IntroField();
                    break;
                case EMOTION:
                    item = new EmotionField();
                    break;
                case INDUSTRY:
                    item = new IndustryField();
                    break;
                case LIVING:
                    item = new LivingField();
                    break;
                case HOMETOWN:
                    item = new HometownField();
                    break;
                case EDUCATION:
                    item = new EducationField();
                    break;
                case JOB:
                    item = new JobField();
                    break;
            }
            // Injection comes after the switch, so every branch receives the same three values
            // that the getters depend on.
            item.setBuddyDetail(buddyDetail);
            item.setActionListener(actionListener);
            item.setEditable(editable);
            return item;
        }
    }

    /**
     * Its value is UserInfo's icon string, shown only in editable mode; it is empty when there is
     * no user info or the icon is blank.
     */
    private static class HeadImageField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.head_image);
        }

        @Override
        public String getValue(Context context) {
            return getUserInfo() != null ? getUserInfo().getIcon() : null;
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            return getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getIcon());
        }

        @Override
        public void onClick() {
            getActionListener().onJobEdit(getUserInfo());
        }
    }

    /**
     * Shows the nick from UserInfo, only in editable mode.
     */
    private static class NameField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.name);
        }

        @Override
        public String getValue(Context context) {
            return getUserInfo() != null ? getUserInfo().getNick() : null;
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            return getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getNick());
        }

        @Override
        public void onClick() {
            getActionListener().onDeleteItem(getUserInfo());
        }
    }

    private static class BimaIdField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.union_id);
        }

        @Override
        public String getValue(Context context) {
            return getUserInfo() != null ? getUserInfo().getBid() : null;
        }

        @Override
        public boolean isShown() {
            // Shown only in editable mode and only while the id is still blank; once an id exists
            // the row is hidden even when editable.
            return isEditable() && isEmpty();
        }

        @Override
        public boolean isEmpty() {
            return getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getBid());
        }

        @Override
        public void onClick() {
            getActionListener().onToggleVisibility(getUserInfo());
        }
    }

    private static class GenderField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.sex);
        }

        @Override
        public String getValue(Context context) {
            // -1 stands for unset, both when there is no user info and when getGenderInt returns
            // -1. Any other value is turned into text by ProfileFormatter.getSexText.
            int gender = getUserInfo() != null ? getUserInfo().getGenderInt() : -1;
            return gender == -1 ? null : ProfileFormatter.getSexText(context.getResources(), gender);
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            return getUserInfo() == null || getUserInfo().getGenderInt() == -1;
        }

        @Override
        public void onClick() {
            getActionListener().onMoveUp(getUserInfo());
        }
    }

    /**
     * Shows the stored birth date string unchanged, unlike the city rows, which pass through
     * formatDate.
     */
    private static class BirthdayField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.birthday);
        }

        @Override
        public String getValue(Context context) {
            return getUserInfo() != null ? getUserInfo().getBirthDate() : null;
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            return getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getBirthDate());
        }

        @Override
        public void onClick() {
            getActionListener().onMoveDown(getUserInfo());
        }
    }

    /**
     * Shows the intro text from UserInfo, only in editable mode; a blank intro counts as empty.
     */
    private static class IntroField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.intro);
        }

        @Override
        public String getValue(Context context) {
            return getUserInfo() != null ? getUserInfo().getIntro() : null;
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            return getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getIntro());
        }

        @Override
        public void onClick() {
            getActionListener().onAddItem(getUserInfo());
        }
    }

    private static class EmotionField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.emotion_state);
        }

        @Override
        public String getValue(Context context) {
            // Uses the same -1 rule as GenderField, here with getMarriageInt and
            // ProfileFormatter.getEmotionText.
            int marriage = getUserInfo() != null ? getUserInfo().getMarriageInt() : -1;
            return marriage == -1 ? null : ProfileFormatter.getEmotionText(context.getResources(), marriage);
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            return getUserInfo() == null || getUserInfo().getMarriageInt() == -1;
        }

        @Override
        public void onClick() {
            getActionListener().onItemLongClick(getUserInfo());
        }
    }

    private static class IndustryField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            // Editable mode uses the my_industry string; read-only mode uses the industry string.
            return isEditable() ? context.getString(R.string.my_industry) : context.getString(R.string.industry);
        }

        @Override
        public String getValue(Context context) {
            Industry industry = getIndustry();
            return industry != null ? industry.getIndustryName() : null;
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            Industry industry = getIndustry();
            return industry == null || TextUtils.isEmpty(industry.getIndustryName());
        }

        /**
         * Walks from UserProfile to Industry and returns null if either is missing. Both getValue
         * and isEmpty use it, so they agree on what counts as unset.
         */
        private Industry getIndustry() {
            UserProfile profile = getUserProfile();
            return profile != null ? profile.getIndustry() : null;
        }

        @Override
        public void onClick() {
            getActionListener().onSchoolEdit(getUserProfile());
        }
    }

    private static class LivingField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.living_now);
        }

        @Override
        public String getValue(Context context) {
            // The raw city goes through formatDate, so a missing city shows as "" and a four-part
            // dash name is split over two lines.
            return formatDate(getLivingCity());
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        /**
         * Reads the profile, then its living cities, then the living entry, then the city text; a
         * null at any step yields null.
         */
        private String getLivingCity() {
            LivingCities livingCities = getUserProfile() != null ? getUserProfile().getLivingCites() : null;
            CityEntry cityEntry = livingCities != null ? livingCities.living : null;
            return cityEntry != null ? cityEntry.city : null;
        }

        @Override
        public boolean isEmpty() {
            // Tests the raw city rather than the formatted value, so a missing city and an empty
            // one both count as empty.
            return TextUtils.isEmpty(getLivingCity());
        }

        @Override
        public void onClick() {
            getActionListener().onRemarkClick(TYPE_LIVINGSPACE);
        }
    }

    private static class HometownField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.homeland);
        }

        @Override
        public String getValue(Context context) {
            return formatDate(getHometownCity());
        }

        /**
         * Follows the same chain as LivingField, but through the home entry of the living cities.
         */
        private String getHometownCity() {
            LivingCities livingCities = getUserProfile() != null ? getUserProfile().getLivingCites() : null;
            CityEntry cityEntry = livingCities != null ? livingCities.home : null;
            return cityEntry != null ? cityEntry.city : null;
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            return TextUtils.isEmpty(getHometownCity());
        }

        @Override
        public void onClick() {
            getActionListener().onRemarkClick(TYPE_HOMETOWN);
        }
    }

    /**
     * An action row rather than a data row. Its title is a fixed literal, it has no value, it
     * never reports empty, and a click passes a placeholder education entry built from the buddy's
     * account id.
     */
    private static class EducationField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return "添加教育经历";
        }

        @Override
        public String getValue(Context context) {
            return null;
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onClick() {
            getActionListener().onEducationClick(EducationExperience.createPlaceholder(getBuddyDetail().getUserAccid()));
        }
    }

    /**
     * Works like EducationField for work experience and builds a WorkExperience placeholder on
     * click.
     */
    private static class JobField extends ProfileField {

        @Override
        public String getTitle(Context context) {
            return "添加工作经历";
        }

        @Override
        public String getValue(Context context) {
            return null;
        }

        @Override
        public boolean isShown() {
            return isEditable();
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onClick() {
            getActionListener().onWorkClick(WorkExperience.createPlaceholder(getBuddyDetail().getUserAccid()));
        }
    }
}
