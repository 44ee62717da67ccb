/*
 * Builds the about section of a profile page as a vertical list of icon-and-text rows inside
 * myInfo, and switches between the owner's controls (edit entry, completion text) and a visitor's
 * see-more link. Each bind clears myInfo and adds rows in a fixed order: remark name, account id,
 * basic info, signature, industry, first job, first education, living city, skipping any whose
 * data is empty. The basic-info row is also kept in infoRow and infoText so updateBasicInfo can
 * refresh its text. Both click handlers open ProfileDetailActivity for userId and log stat events.
 */
package com.netease.bima.ui.activity.profile.vh.preview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.core.db.entity.Industry;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.proto.model.profile.BuddyDetail;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.core.proto.model.profile.LivingCities;
import com.netease.bima.core.proto.model.profile.WorkExperience;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.profile.ProfileDetailActivity;
import com.netease.bima.util.AgeUtil;
import com.netease.bima.util.ProfileFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileInfoVH extends BaseViewHolder {

    @BindView(R.id.my_info)
    public ViewGroup myInfo;
    @BindView(R.id.more)
    public TextView updateDetailTv;
    @BindView(R.id.more_title)
    public TextView moreTitle;
    @BindView(R.id.see_more)
    public TextView seeMore;
    @BindView(R.id.show_profile_container)
    public View showProfileContainer;
    @BindView(R.id.profile_detail)
    public View updateDetail;
    @BindView(R.id.tab_line_inner)
    public View innerTabline;

    /**
     * Text view inside the basic-info row; addBasicInfoRow sets it together with infoRow, so
     * infoRow is non-null whenever this is.
     */
    private TextView infoText;

    private View infoRow;
    private final boolean isSelf;
    private final String userId;

    public ProfileInfoVH(View itemView, boolean self, String userId) {
        super(itemView);
        isSelf = self;
        this.userId = userId;
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        // The owner sees the edit entry, the inner tab line and the profile container; a visitor
        // sees only see-more, which bindInfo may hide again when no rows were added.
        updateDetail.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        seeMore.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        innerTabline.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        showProfileContainer.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        updateDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) view.getContext();
                if (activity != null) {
                    ProfileDetailActivity.start(activity, userId);
                    // The owner's entry logs a homepage click plus a profile exposure from_hpage;
                    // the visitor path below logs its own click carrying the friend id instead.
                    StatTracker.trackEventWithParams("hpage_profile_clk", "homepage");
                    final Map<String, String> map = new HashMap<String, String>();
                    map.put("sourcepage", "from_hpage");
                    StatTracker.trackEventWithMap("prof_exp", "profile", map);
                }
            }
        });
        seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) view.getContext();
                if (activity != null) {
                    ProfileDetailActivity.start(activity, userId);
                    final Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("frdid", userId);
                    StatTracker.trackEventWithMap("othpage_profile_clk", "other_hpage", map1);
                    final Map<String, String> map = new HashMap<String, String>();
                    map.put("sourcepage", "from_hpage");
                    StatTracker.trackEventWithMap("prof_exp", "profile", map);
                }
            }
        });
    }

    @Override
    protected void onBindViewHolder(Object object) {
        bindInfo((BuddyDetail) object);
    }

    protected void bindInfo(BuddyDetail buddyDetail) {
        UserProfile profile = buddyDetail.getBuddyRecord();
        boolean muted = buddyDetail.isStarred();

        // Hidden when starred or without a buddy record; a starred profile that has a record still
        // gets its rows rebuilt below, just not shown.
        itemView.setVisibility(muted || profile == null ? View.GONE : View.VISIBLE);

        // With no record the method returns before removeAllViews, so the previous rows stay in
        // myInfo while the item is hidden.
        if (profile == null) {
            return;
        }

        // Every add call appends, so clearing first keeps rows from an earlier bind from piling
        // up.
        myInfo.removeAllViews();
        // Runs before addBasicInfoRow, so on the first bind infoText is still null and this
        // returns; on later binds it writes into the row kept from the previous bind.
        updateBasicInfo(buddyDetail);
        addTeamNick(buddyDetail);
        addBimaInfo(buddyDetail.getProfile());
        addBasicInfoRow(buddyDetail);
        addSignature(buddyDetail.getProfile());
        addIndustry(buddyDetail);
        addJobs(profile.getJobs());
        addEducations(profile.getEducations());
        addLiveLocation(profile.getLivingCites());
        updateCompletion(buddyDetail);

        // Checked after all rows are added: a visitor with zero rows gets no see-more link.
        seeMore.setVisibility((isSelf || myInfo.getChildCount() <= 0) ? View.GONE : View.VISIBLE);
    }

    private View addInfoRow(int iconRes, CharSequence content) {
        final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // Inflated against myInfo for its layout params but not attached, then added explicitly so
        // the row can be returned.
        View row = inflater.inflate(R.layout.item_profile_experience, myInfo, false);
        ((ImageView) row.findViewById(R.id.icon_info)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.content)).setText(content);
        myInfo.addView(row);
        return row;
    }

    /**
     * Returns "" for an empty or unparsable birthday. Otherwise AgeUtil's age followed by the
     * age_years string.
     */
    private String computeAge(String birthday) {
        String age = AgeUtil.calculateAge(birthday);
        return TextUtils.isEmpty(age) ? "" : age + itemView.getContext().getString(R.string.age_years);
    }

    private void updateBasicInfo(BuddyDetail me) {
        if (me.getProfile() == null) {
            return;
        }
        if (infoText == null) {
            return;
        }
        final String text = buildBasicInfo(me);
        infoText.setText(text);
        updateRowVisibility(text);
    }

    private void addSignature(UserInfo userInfo) {

        Context context = itemView.getContext();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getIntro())) {
            Resources res = context.getResources();
            String text = res.getString(R.string.personal_signature, userInfo.getIntro());
            addInfoRow(R.drawable.ic_basic, text);
        }
    }

    private void addLiveLocation(LivingCities cities) {
        if (cities == null || cities.living == null || TextUtils.isEmpty(cities.living.city)) {
            return;
        }
        // The row text is a fixed literal prefix followed by the city name.
        addInfoRow(R.drawable.ic_live, "正居住在 " + cities.living.city);
    }

    private void addIndustry(BuddyDetail me) {
        Context context = itemView.getContext();
        // Null-checked at each step, so a missing record or industry just adds no row.
        UserProfile profile = me == null ? null : me.getBuddyRecord();
        Industry industry = profile == null ? null : profile.getIndustry();
        if (industry != null && !TextUtils.isEmpty(industry.getIndustryName())) {
            Resources res = context.getResources();
            String text = res.getString(R.string.personal_industry, industry.getIndustryName());
            addInfoRow(R.drawable.ic_industry, text);
        }
    }

    private void addTeamNick(BuddyDetail me) {
        Context context = itemView.getContext();
        if (me != null && !TextUtils.isEmpty(me.getRemarkName())) {
            Resources res = context.getResources();
            String text = res.getString(R.string.personal_team_nick, me.getRemarkName());
            addInfoRow(R.drawable.ic_team_nick, text);
        }
    }

    private void addBimaInfo(UserInfo userInfo) {
        Context context = itemView.getContext();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getBid())) {
            Resources res = context.getResources();
            String desc = res.getString(R.string.bima_info, userInfo.getBid());
            addInfoRow(R.drawable.ic_bima, desc);
        }
    }

    private void addBasicInfoRow(BuddyDetail me) {
        String text = buildBasicInfo(me);
        if (!TextUtils.isEmpty(text)) {
            // A row is made only for non-empty text; when the text is empty, infoRow and infoText
            // keep their previous values.
            infoRow = addInfoRow(R.drawable.ic_info, text);
            infoText = ((TextView) infoRow.findViewById(R.id.content));
            // text is non-empty here, so this leaves the row visible.
            updateRowVisibility(text);
        }
    }

    private void updateCompletion(BuddyDetail profile) {
        UserProfile user = profile.getBuddyRecord();
        if (user != null && isSelf) {
            // Only the owner sees completion; for example 80 gives the label with "80%", and
            // exactly 100 picks the first title literal while any other value picks the second.
            updateDetailTv.setText("当前" + user.getPerfectionPercent() + "%");
            moreTitle.setText(user.getPerfectionPercent() == 100 ? "更新个人资料" : "完善个人资料");
        }
    }

    private void updateRowVisibility(String basicText) {
        // Needs infoRow set; both callers reach this only after infoRow has been assigned.
        infoRow.setVisibility(TextUtils.isEmpty(basicText) ? View.GONE : View.VISIBLE);
    }

    private void addJobs(List<WorkExperience> list) {
        Context context = itemView.getContext();
        // Only the first entry becomes a row; a null list gives null from takeFirst and adds
        // nothing.
        List firstJobs = takeFirst(list, 1);
        if (firstJobs != null) {
            for (WorkExperience experience : (List<WorkExperience>) firstJobs) {
                int jobDescResource = R.drawable.ic_job;
                CharSequence jobDesc = ProfileFormatter.getWorkExperienceText(context, experience);

                addInfoRow(jobDescResource, jobDesc);
            }
        }
    }

    private void addEducations(List<EducationExperience> list) {
        Context context = itemView.getContext();
        List firstEducations = takeFirst(list, 1);
        if (firstEducations != null) {
            for (EducationExperience experience : (List<EducationExperience>) firstEducations) {
                int resId = R.drawable.ic_education;
                String education = ProfileFormatter.getEducationExperienceText(context, experience);
                addInfoRow(resId, education);
            }
        }
    }

    public void rebind(BuddyDetail head) {
        bindInfo(head);
    }

    private List takeFirst(List list, int maxCount) {
        if (list == null) {
            return null;
        }
        // With maxCount 1, a list of three gives a one-element subList of index 0, a one-element
        // list is returned as is, and an empty list is returned as is and adds no row.
        return list.size() >= maxCount ? list.subList(0, maxCount) : list;
    }

    private String buildBasicInfo(BuddyDetail profile) {
        String text = "";
        UserInfo model = profile.getProfile();
        if (model != null) {
            Context context = itemView.getContext();
            StringBuilder builder = new StringBuilder();
            // The profile name is put first only for visitors, and only when a relation alias
            // exists.
            if (!isSelf && !TextUtils.isEmpty(profile.getRelationAlias())) {
                builder.append(profile.getProfileName()).append(" ");
            }

            // Each part is followed by a space; for example, a set gender, age "30" and marriage 0
            // give the sex text, a space, "30" plus age_years, and a trailing space.
            if (model.getGenderInt() != -1) {
                builder.append(ProfileFormatter.getSexText(context.getResources(), model.getGenderInt()));
                builder.append(" ");
            }

            String age = computeAge(model.getBirthDate());
            if (!TextUtils.isEmpty(age)) {
                builder.append(age);
                builder.append(" ");
            }

            // Marriage values -1 and 0 are both left out.
            if (model.getMarriageInt() != -1 && model.getMarriageInt() != 0) {
                builder.append(ProfileFormatter.getEmotionText(context.getResources(), model.getMarriageInt()));
            }
            text = builder.toString();
        }
        return text;
    }
}
