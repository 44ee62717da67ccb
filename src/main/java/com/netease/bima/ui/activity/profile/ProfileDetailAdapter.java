/*
 * Builds the flat row list for a profile detail screen and maps each row's view type to a view
 * holder. bindDetail clears the adapter and then appends (view type, payload) pairs in display
 * order. The delegate set in the constructor creates the matching holder for each type. The user's
 * own profile shows every section, with add rows, while another user's profile shows only the
 * sections that have content. The same listener goes to the field factory and to the experience
 * holders, so actions from both kinds of row reach one callback.
 */
package com.netease.bima.ui.activity.profile;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.proto.model.profile.BuddyDetail;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.core.proto.model.profile.WorkExperience;
import com.netease.bima.ui.activity.profile.model.item.ProfileField;
import com.netease.bima.ui.activity.profile.model.item.ProfileField.FieldType;
import com.netease.bima.ui.activity.profile.vh.detail.AddHolder;
import com.netease.bima.ui.activity.profile.vh.detail.ExperienceAltHolder;
import com.netease.bima.ui.activity.profile.vh.detail.ExperienceHolder;
import com.netease.bima.ui.activity.profile.vh.detail.FieldHolder;
import com.netease.bima.ui.activity.profile.vh.detail.IconFieldHolder;
import com.netease.bima.ui.activity.profile.vh.detail.LineHolder;
import com.netease.bima.ui.activity.profile.vh.detail.SplitHolder;
import com.netease.bima.ui.activity.profile.vh.detail.TitleHolder;
import com.netease.bima.ui.viewmodel.ProfileDetailViewModel;

import java.util.LinkedList;
import java.util.List;

public class ProfileDetailAdapter extends DelegateAdapter {
    // view types
    private static final int TITLE = 1101;
    /**
     * These values only need to be distinct from each other; 1106 is not used. EDUCATION and
     * EXPERIENCE each carry a whole list as one row's payload, not one row per entry.
     */
    private static final int EDUCATION = 1102;
    private static final int EXPERIENCE = 1103;
    private static final int FIELD_HOST = 1104;
    private static final int FIELD_NORMAL = 1105;
    private static final int SEPARATOR = 1107;
    private static final int SPACE_LINE = 1108;
    private static final int ADD = 1109;

    /**
     * Chooses which bindDetail branch runs and is also handed to the field factory. It is set only
     * in the constructor, so one adapter keeps one layout mode.
     */
    private boolean isSelf;
    /**
     * Kept so bindDetail can pass it to each new field factory; the delegate gets its own
     * reference in the constructor.
     */
    private final ProfileActionListener callback;

    /**
     * Receives user actions from the rows. The adapter calls none of these methods itself; it only
     * hands the listener to the field factory and to the experience holders.
     */
    public interface ProfileActionListener {
        void onCustomAction(int type, String key);

        void onAddItem(UserInfo field);

        void onSchoolEdit(UserProfile profile);

        void onEducationClick(EducationExperience school);

        void onWorkClick(WorkExperience job);

        void onRemarkClick(String userId);

        void onToggleVisibility(UserInfo field);

        void onMoveUp(UserInfo field);

        void onMoveDown(UserInfo field);

        void onDeleteItem(UserInfo field);

        void onItemLongClick(UserInfo field);

        void onJobEdit(UserInfo userinfo);
    }

    public ProfileDetailAdapter(ProfileActionListener callback, boolean isSelf) {
        this.isSelf = isSelf;
        this.callback = callback;
        // The delegate is installed here, before any bind, so every type that bindDetail adds
        // already has a holder mapping.
        setDelegate(new ItemViewHolderFactory(callback));
    }

    /**
     * Rebuilds the whole list on each call. A fresh field factory is made from the current
     * BuddyDetail, so fields reflect this call's data and not a previous bind.
     */
    public void bindDetail(ProfileDetailViewModel.ProfileDetails details) {
        final BuddyDetail buddyDetail = details.getDetail();
        final ProfileField.ProfileFieldFactory fieldFactory = new ProfileField.ProfileFieldFactory(buddyDetail, callback, isSelf);
        // Clearing comes before the incomplete check, so an incomplete detail leaves the adapter
        // empty instead of showing stale rows.
        clear();

        if (details.isIncomplete()) {
            // Do not display hidden profile
            return;
        }

        // Own profile uses a fixed sequence; between sections the rows SPACE_LINE, SEPARATOR,
        // SPACE_LINE form the divider.
        if (isSelf) {
            add(TITLE, "基本信息");
            // Only the own-profile branch shows the ICON field, and it uses FIELD_HOST so it gets
            // an IconFieldHolder instead of a plain FieldHolder.
            add(FIELD_HOST, fieldFactory.create(FieldType.ICON));
            add(FIELD_NORMAL, fieldFactory.create(FieldType.NICK));
            add(FIELD_NORMAL, fieldFactory.create(FieldType.BIMA));
            add(FIELD_NORMAL, fieldFactory.create(FieldType.GENDER));
            add(FIELD_NORMAL, fieldFactory.create(FieldType.BIRTH));
            add(SPACE_LINE, null);
            add(SEPARATOR, null);
            add(SPACE_LINE, null);

            add(TITLE, "个性化信息");
            add(FIELD_NORMAL, fieldFactory.create(FieldType.INTRO));
            add(FIELD_NORMAL, fieldFactory.create(FieldType.EMOTION));
            add(FIELD_NORMAL, fieldFactory.create(FieldType.LIVING));
            add(FIELD_NORMAL, fieldFactory.create(FieldType.HOMETOWN));
            add(FIELD_NORMAL, fieldFactory.create(FieldType.INDUSTRY));
            add(SPACE_LINE, null);
            add(SEPARATOR, null);
            add(SPACE_LINE, null);

            add(TITLE, "工作经历");
            add(EXPERIENCE, details.getJobs());
            // The add row appears only for a non-null list with fewer than 10 entries: 9 jobs
            // shows it, 10 hides it, and a null list shows no add row.
            if (details.getJobs() != null && details.getJobs().size() < 10) {
                add(SPACE_LINE, null);
                add(ADD, fieldFactory.create(FieldType.JOB));
            }
            add(SPACE_LINE, null);
            add(SEPARATOR, null);
            add(SPACE_LINE, null);

            add(TITLE, "教育经历");
            add(EDUCATION, details.getEducations());
            if (details.getEducations() != null && details.getEducations().size() < 10) {
                add(SPACE_LINE, null);
                add(ADD, fieldFactory.create(FieldType.EDUCATION));
            }
            add(SPACE_LINE, null);
        } else {
            // filterVisible drops fields whose isEmpty() is true, and a section is added only if
            // something is left. Spacing rows go before each later section's title and after its
            // content, so hidden sections leave no extra gaps.
            final List<ProfileField> baseFields = filterVisible(
                    fieldFactory.create(FieldType.NICK),
                    fieldFactory.create(FieldType.BIMA),
                    fieldFactory.create(FieldType.GENDER),
                    fieldFactory.create(FieldType.BIRTH)
            );
            if (!baseFields.isEmpty()) {
                add(TITLE, "基本信息");
                for (ProfileField item : baseFields) {
                    add(FIELD_NORMAL, item);
                }
                add(SPACE_LINE, null);
                add(SEPARATOR, null);
            }

            final List<ProfileField> extraFields = filterVisible(
                    fieldFactory.create(FieldType.INTRO),
                    fieldFactory.create(FieldType.EMOTION),
                    fieldFactory.create(FieldType.LIVING),
                    fieldFactory.create(FieldType.HOMETOWN),
                    fieldFactory.create(FieldType.INDUSTRY)
            );
            if (!extraFields.isEmpty()) {
                // Example: if the base fields are all empty but INTRO is set, the list starts with
                // this SPACE_LINE, then the title, the INTRO row, SPACE_LINE and SEPARATOR.
                add(SPACE_LINE, null);
                add(TITLE, "个性化信息");
                for (ProfileField item : extraFields) {
                    add(FIELD_NORMAL, item);
                }
                add(SPACE_LINE, null);
                add(SEPARATOR, null);
            }

            final List<WorkExperience> workList = details.getJobs();
            // Work and education rows appear here only when the list has at least one entry, and
            // no add row is offered for another user's profile.
            if (workList.size() > 0) {
                add(SPACE_LINE, null);
                add(TITLE, "工作经历");
                add(EXPERIENCE, workList);
                add(SPACE_LINE, null);
                add(SEPARATOR, null);
            }

            final List<EducationExperience> schoolList = details.getEducations();
            if (schoolList.size() > 0) {
                add(SPACE_LINE, null);
                add(TITLE, "教育经历");
                add(EDUCATION, schoolList);
                add(SPACE_LINE, null);
            }
        }
    }

    /**
     * Keeps the argument order and skips empty fields; if every field is empty, it returns an
     * empty list that callers use to hide the section.
     */
    private List<ProfileField> filterVisible(ProfileField... userFields) {
        final List<ProfileField> visibleList = new LinkedList<>();
        for (ProfileField item : userFields) {
            if (!item.isEmpty()) {
                visibleList.add(item);
            }
        }
        return visibleList;
    }

    /**
     * Maps each view type constant to a new holder. Only the two experience holders receive the
     * listener, since the other rows are built without it.
     */
    private class ItemViewHolderFactory extends AdapterDelegate {
        private final ProfileActionListener listener;

        ItemViewHolderFactory(ProfileActionListener listener) {
            this.listener = listener;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final BaseViewHolder holder;
            switch (viewType) {
                case TITLE:
                    holder = new TitleHolder(parent);
                    break;
                // EDUCATION maps to ExperienceHolder and EXPERIENCE to ExperienceAltHolder, so
                // editing either case changes which list uses which layout.
                case EDUCATION:
                    holder = new ExperienceHolder(parent, listener);
                    break;
                case EXPERIENCE:
                    holder = new ExperienceAltHolder(parent, listener);
                    break;
                case FIELD_HOST:
                    holder = new IconFieldHolder(parent);
                    break;
                case FIELD_NORMAL:
                    holder = new FieldHolder(parent);
                    break;
                case SEPARATOR:
                    holder = new SplitHolder(parent);
                    break;
                case SPACE_LINE:
                    holder = new LineHolder(parent);
                    break;
                case ADD:
                    holder = new AddHolder(parent);
                    break;
                default:
                    holder = null;
                    break;
            }
            return holder;
        }
    }
}
