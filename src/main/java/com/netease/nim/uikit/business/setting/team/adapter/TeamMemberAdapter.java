/*
 * Backs a list of team members plus add and remove entries through ListAdapter, choosing a holder
 * for each item from the item's type field. The delegate reports an item's type as its view type.
 * onCreateViewHolder turns that value back into AddMemberHolder, RemoveMemberHolder or
 * MemberHolder. TeamMemberItem is the row model; its title and extra are set by the full
 * constructor but have no getters here.
 */
package com.netease.nim.uikit.business.setting.team.adapter;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.nim.uikit.business.setting.team.holder.AddMemberHolder;
import com.netease.nim.uikit.business.setting.team.holder.MemberHolder;
import com.netease.nim.uikit.business.setting.team.holder.RemoveMemberHolder;

import java.util.List;

/**
 * 群成员列表
 */

public class TeamMemberAdapter extends ListAdapter<TeamMemberAdapter.TeamMemberItem> {

    public TeamMemberAdapter(List<TeamMemberItem> lists,
                             ItemClickListener2<TeamMemberItem> listener) {
        super(lists, listener);

        // The delegate decides both the view type and the holder class for each item, so a new
        // entry kind needs a new type value and a case below.
        setDelegate(new AdapterDelegate2<TeamMemberItem, BaseViewHolder<TeamMemberItem>>() {
            @Override
            public int getItemViewType(TeamMemberItem data, int position) {
                return getViewType(data, position);
            }

            @Override
            public BaseViewHolder<TeamMemberItem> onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder<TeamMemberItem> holder = null;
                switch (viewType) {
                    // Example: new TeamMemberItem(1) gives view type 1 and an AddMemberHolder;
                    // types 0, 3 or any other value not listed fall to MemberHolder.
                    case 1:
                        holder = new AddMemberHolder(parent);
                        break;
                    case 2:
                        holder = new RemoveMemberHolder(parent);
                        break;
                    default:
                        holder = new MemberHolder(parent);
                        break;
                }

                return holder;
            }

            // Position is ignored; the view type depends only on the item's own type.
            public int getViewType(TeamMemberItem data, int position) {
                return data.getType();
            }
        });
    }


    public static class TeamMemberItem {

        private int type;

        private String title;

        private String subtitle;

        private String tag;

        private String avatarUrl;

        private String extra;


        /**
         * Leaves every string field null, so holders for items built this way get null from each
         * getter.
         */
        public TeamMemberItem(int type) {
            this.type = type;
        }

        /**
         * Parameter order differs from field order: extra comes before avatarUrl and tag is last,
         * so positional arguments must follow this order.
         */
        public TeamMemberItem(int type, String title, String subtitle, String extra, String avatarUrl, String tag) {
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
            this.extra = extra;
            this.avatarUrl = avatarUrl;
            this.tag = tag;
        }

        public int getType() {
            return type;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getTag() {
            return tag;
        }
    }
}
