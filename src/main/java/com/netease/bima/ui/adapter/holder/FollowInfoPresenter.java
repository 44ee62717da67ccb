/*
 * Fills an avatar and two text lines for a followed or personal contact, as a helper that holders
 * attach to a view inside their layout instead of subclassing. bindViews must run before bindInfo,
 * since it assigns the view fields through ButterKnife. Each bind sets every view, so a recycled
 * row keeps nothing from its previous contact.
 */
package com.netease.bima.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.core.model.ContactBase;

import im.yixin.media.BMImageLoader;
import im.yixin.text.TextQuery;

/**
 * 关注用户、个人用户信息 Presenter
 */
public final class FollowInfoPresenter {

    @BindView(R.id.avatar) public ImageView avatar;
    @BindView(R.id.l1) public TextView tvLine1;
    @BindView(R.id.l2) public TextView tvLine2;

    private final Context context;

    public FollowInfoPresenter(Context context) {
        this.context = context;
    }

    public final void bindViews(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    public final void bindInfo(ContactBase info) {
        bindInfo(info, null);
    }

    public final void bindInfo(ContactBase info, TextQuery query){

        // A null info still updates each view: name and signature become null, so the second line
        // is hidden, and gender -1 removes the gender icon.
        String name = (info != null ? info.getName() : null);
        // Despite its name, this holds getAvatar(), and it is what the image loader receives.
        String alias = (info != null ? info.getAvatar() : null);
        int gender = (info != null ? info.getGender() : -1);
        String signature = (info != null ? info.getSignature() : null);

        // Highlighting is computed only when both info and query exist; otherwise the plain name
        // is shown.
        TextQuery.Result hitResult =
            (info != null && query != null) ? info.highlight(query) : null;

        if (hitResult != null) {
            tvLine1.setText(TextHighlighter.highlightResult(
                context, hitResult, R.color.text_query_hit));
        } else {
            tvLine1.setText(name);
        }
        // Gender 1 puts the male icon and 0 the female icon at the right end of the first line;
        // any other value clears all compound drawables so that no old icon remains.
        if (gender == 1 || gender == 0) {
            tvLine1.setCompoundDrawablesWithIntrinsicBounds(0, 0, gender == 1 ? R.drawable.ic_male : R.drawable.ic_female, 0);
        } else {
            tvLine1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        tvLine2.setVisibility(TextUtils.isEmpty(signature) ? View.GONE : View.VISIBLE);
        tvLine2.setText(signature);

        BMImageLoader.displayAvatar40(avatar, alias);
    }
}
