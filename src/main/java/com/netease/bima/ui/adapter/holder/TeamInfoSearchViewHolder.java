/*
 * Shows a team in search results. The team block is filled by a TeamInfoPresenter, and a second
 * line lists members whose names matched the query. findViews creates the presenter on the row, so
 * it must run before any bind. Without a query or members, the second line is hidden. Otherwise
 * each member's first matching name becomes a TextQuery.Result, sometimes placed behind another of
 * its names, and highlightResults joins them.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.MemberItem;
import com.netease.bima.core.model.TeamWithMembers;
import com.netease.bima.core.viewmodel.TeamInfoViewModel;

import im.yixin.text.TextQuery;

import java.util.ArrayList;
import java.util.List;

public final class TeamInfoSearchViewHolder extends BaseViewHolder2 {
    @BindView(R.id.l2) public TextView tvLine2;

    private TeamInfoPresenter presenter;

    private final LifecycleOwner  lifecycleOwner;
    private final TeamInfoViewModel viewModel;

    public TeamInfoSearchViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner,
                                    TeamInfoViewModel viewModel) {
        super(parent, R.layout.item_team_info_search);
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    @Override
    protected void onBindViewHolder(Object o) {
        // Adapter binding passes no query, so the member line is hidden. Calling bindTeamItem with
        // a query is what shows it.
        bindTeamItem(((TeamWithMembers) o));
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        presenter = new TeamInfoPresenter(context);
        presenter.bindView(itemView);
    }

    protected void bindTeamItem(TeamWithMembers model) {
        applyQuery(model, null);
    }

    public final void bindTeamItem(TeamWithMembers model, TextQuery query) {
        applyQuery(model, query);
    }

    private void applyQuery(TeamWithMembers model, TextQuery query) {
        // model is passed where bindInfo takes a TeamItem, so TeamWithMembers must be a TeamItem.
        presenter.bindInfo(model, query);
        List<MemberItem> matched = model.getMembers();

        showMatchedMembers(matched, query);
    }

    private void showMatchedMembers(List<MemberItem> matched, TextQuery query) {
        // Rows are recycled, so the line is hidden explicitly instead of being left as it was.
        boolean show = query != null && matched != null && !matched.isEmpty();
        if (!show) {
            tvLine2.setVisibility(View.GONE);
            return;
        }

        tvLine2.setVisibility(View.VISIBLE);
        // The enclose pair is used only when matchMember adds a prefix in front of a name.
        String[] enclose = {context.getString(R.string.enclose_start),
                context.getString(R.string.enclose_end)};
        List<TextQuery.Result> results = buildResults(matched, query, enclose);

        int header = R.string.contain_prefix;
        int separator = R.string.contain_separator;
        int textColor = R.color.text_query_hit;
        CharSequence text = TextHighlighter.highlightResults(context, header, results, separator,
                                                             textColor);
        tvLine2.setText(text);
    }

    private static List<TextQuery.Result> buildResults(List<MemberItem> items, TextQuery query,
                                                       String[] enclose) {
        // Members with no matching name are skipped, so results can be empty even when matched is
        // not.
        List<TextQuery.Result> results = new ArrayList<>();
        for (MemberItem item : items) {
            TextQuery.Result result = matchMember(item, query, enclose);
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }

    @Nullable
    private static TextQuery.Result matchMember(MemberItem item, TextQuery query, String[] enclose) {
        TextQuery.Result result = null;

        String prefix = null;
        String[] names = item.getNames();
        // Names are tried in order and the first hit wins. Later names are not searched once one
        // matches.
        for (int i = 0, length = names.length; i < length; i++) {
            String name = names[i];
            result = query.indexOfResult(name);
            if (result != null) {
                // a hit on the third name is shown after the first non-empty of the first two
                if (i == 2) {
                    if (!TextUtils.isEmpty(names[0])) {
                        prefix = names[0];
                    } else if (!TextUtils.isEmpty(names[1])) {
                        prefix = names[1];
                    }
                }
                break;
            }
        }

        // Only a hit on the third name gets a prefix. For example, names {"Ann", "", "bob"} with a
        // hit on "bob" at [0, 3] and one-character enclose strings give Ann + start + bob + end
        // with range [4, 7]. The enclose start shifts the range by 1, and the prefix shifts it by
        // 3.
        if (result != null && !TextUtils.isEmpty(prefix)) {
            result = prefixResult(wrapWithEnclose(result, enclose), prefix);
        }
        return result;
    }

    private static TextQuery.Result wrapWithEnclose(TextQuery.Result result, String[] enclose) {
        // The range is shifted by the length of the opening string so it still covers the matched
        // name. The closing string does not affect it.
        String text = enclose[0] + result.text + enclose[1];
        int offset = enclose[0].length();
        int[] range = {result.range[0] + offset, result.range[1] + offset};
        return new TextQuery.Result(text, range);
    }

    private static TextQuery.Result prefixResult(TextQuery.Result result, String prefix) {
        // Applies the same kind of shift, by the prefix length, on top of the one from
        // wrapWithEnclose.
        String text = prefix + result.text;
        int offset = prefix.length();
        int[] range = {result.range[0] + offset, result.range[1] + offset};
        return new TextQuery.Result(text, range);
    }
}
