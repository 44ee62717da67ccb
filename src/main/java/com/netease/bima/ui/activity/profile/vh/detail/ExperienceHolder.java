/*
 * Renders a profile's education history as a vertical timeline within one list row, rebuilt on
 * every bind. Each EducationExperience becomes an inflated child showing its formatted title and a
 * begin-to-end date span, decorated by the shared TimelineHolder helpers according to its place in
 * the list, and a divider closes the group. A click reports the entry as an education click, and a
 * long press reports its record id as a custom action.
 */
package com.netease.bima.ui.activity.profile.vh.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.ui.activity.profile.ProfileDetailAdapter;
import com.netease.bima.util.ProfileFormatter;

import java.util.List;

public class ExperienceHolder extends TimelineHolder {

    /**
     * Captured once from the parent, so formatting, inflation and drawable lookups share the same
     * context.
     */
    private final Context context;
    LayoutInflater inflater;
    ProfileDetailAdapter.ProfileActionListener listener;
    private ViewGroup container;

    public ExperienceHolder(ViewGroup parentView, ProfileDetailAdapter.ProfileActionListener listener) {
        super(parentView, R.layout.item_experience_container);
        this.context = parentView.getContext();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public void findViews() {
        container = (ViewGroup) itemView.findViewById(R.id.container);
    }

    protected void bindItems(final List<EducationExperience> experiences) {
        // Removing the old children is required because the holder is reused; without it, entries
        // from an earlier bind would remain.
        container.removeAllViews();
        // A null list leaves the row empty with no divider, while an empty list shows the divider
        // alone.
        if (experiences != null) {
            for (int i = 0; i < experiences.size(); i++) {
                // For two entries this yields FIRST_OF_LIST and then SECOND_AND_LAST; the second
                // entry never gets LAST.
                addItemView(experiences.get(i), positionOf(i, experiences.size()));
            }
            container.addView(inflater.inflate(R.layout.item_profile_divider, container, false));
        }
    }

    private void addItemView(final EducationExperience experience, TimelinePosition position) {
        View itemView = inflater.inflate(R.layout.item_experience, container, false);
        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        TextView timeView = (TextView) itemView.findViewById(R.id.time);
        titleView.setText(ProfileFormatter.getEducationExperienceText(context, experience));
        timeView.setText(ProfileFormatter.formatDisplayDate(context, experience.begin) + " - "
                + ProfileFormatter.formatDisplayDate(context, experience.end));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEducationClick(experience);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // Returning true consumes the long press, so Android does not deliver
                    // the click after it. Work entries pass 1 in ExperienceAltHolder.
                    listener.onCustomAction(2, experience.recordId);
                }
                return true;
            }
        });
        View topLine = itemView.findViewById(R.id.top_time_line);
        View bottomLine = itemView.findViewById(R.id.bottom_time_line);
        ImageView point = (ImageView) itemView.findViewById(R.id.time_point);
        // This is applied once per inflated child, because applyTimeline widens the dot's left
        // margin by adding to it.
        applyTimeline(context, topLine, bottomLine, point, position);
        container.addView(itemView);
    }

    @Override
    protected void onBindViewHolder(Object object) {
        bindItems((List) object);
    }

}
