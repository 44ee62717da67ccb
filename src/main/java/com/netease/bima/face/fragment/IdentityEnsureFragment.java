/*
 * Shows a confirmation tip for the identity passed in the fragment arguments, with the user's name
 * masked and highlighted. onCreateView inflates the layout. onActivityCreated then binds views,
 * reads the "name" and "id" arguments and builds the tip through maskName, which needs userName
 * set first.
 */
package com.netease.bima.face.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.face.R;
import com.netease.bima.face.R2;

@Route(path = "/Face/IDSure")
public class IdentityEnsureFragment extends BMFragment {

    @BindView(R2.id.identity_ensure_tip) public TextView tipText;

    public String userName;

    public String userId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_identity_ensure_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ButterKnife.bind(this, getView());

        // getArguments() must be non-null here. Both values are stored before maskName runs,
        // because maskName reads userName.
        this.userName = this.getArguments().getString("name");
        this.userId = this.getArguments().getString("id");


        final String toMaskStr = getString(R.string.start_verify_tip, maskName());
        // The coloured span runs from the first '*' up to, but not including, the start of the
        // marker text searched by lastIndexOf. For the name "abcd" the tip holds "**cd", and that
        // part, plus anything between it and the marker, is coloured.
        int first = toMaskStr.indexOf("*");
        int end = toMaskStr.lastIndexOf("本人操作");
        SpannableString highLightStr = new SpannableString(toMaskStr);
        // A one-character name yields no '*'. Unless the resource text itself has a '*', first is
        // then -1 and the tip is shown without colour.
        if (first >= 0) {
            highLightStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5781FE)),
                    first,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tipText.setText(highLightStr);
    }

    /**
     * Keeps the last two characters, or the last one when the name has at most two, and turns the
     * rest into '*'. "abcd" gives reserved 2 and toMask 2, so "**cd". "ab" gives "*b". "a" gives
     * toMask 0, so "a".
     */
    private String maskName() {
        // 对名字脱敏
        int reserved = 2;
        if (userName.length() <= 2) {
            reserved = 1;
        }
        int toMask = userName.length() - reserved;
        StringBuilder maskBuilder = new StringBuilder();
        for (int i = 0; i < toMask; i++) {
            maskBuilder.append("*");
        }
        maskBuilder.append(userName.substring(userName.length() - reserved));
        return maskBuilder.toString();
    }

    @OnClick(R2.id.start_verify) public void onStartFaceDetect() {
    }
}
