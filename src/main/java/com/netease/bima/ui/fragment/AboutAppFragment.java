/*
 * Shows the About screen: a toolbar with back navigation, the installed version name, a line with
 * two tappable policy links, and two menu rows for the official intro page and a manual update
 * check. Once the view exists, binding runs first so the toolbar, menu and text helpers find their
 * fields filled. Both menu rows share this fragment's onClick, which routes by view id. The
 * version text also counts taps and opens the diagnostics screen on every fifth one.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.TitleFragment;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.build.WebUrls;
import com.netease.bima.upgrade.UpgradeHelper;
import com.netease.bima.ui.activity.DiagActivity;

import im.yixin.util.InstallUtil;

/**
 * 关于app
 */
public class AboutAppFragment extends TitleFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_app, container, false);
    }

    @Override
    public void onViewCreated(@android.support.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //防止下层触摸事件
        view.setClickable(true);
        // Binding must come before the three init calls below, since each of them reads the bound
        // view fields and would hit null otherwise.
        ButterKnife.bind(this, view);
        initToolbar();
        initMenuItems();
        bindVersionAndIssue();
    }

    public static AboutAppFragment newInstance() {
        return new AboutAppFragment();
    }

    @BindView(R.id.function_intro)
    View function;
    @BindView(R.id.version_update)
    View update;
    @BindView(R.id.logo_and_version)
    TextView versionTv;
    @BindView(R.id.issue)
    TextView issueTv;

    private void initToolbar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.about_app);
        setToolBar(R.id.tool_bar, options);
    }

    @Override
    protected void onTitleNavigationClick() {
        popBackStackNow();
    }

    private void bindVersionAndIssue() {
        // The version name read from the installed package fills the placeholder in the
        // app_version_name string.
        versionTv.setText(getString(R.string.app_version_name, InstallUtil.getVersionName(getActivity())));
        issueTv.setText(buildIssueText());
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans, so
        // neither link would open.
        issueTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString buildIssueText() {
        String issue1 = getString(R.string.issue1);
        String issue2 = getString(R.string.issue2);
        // The two link texts are joined by a spaced conjunction; for example, with a 10-char
        // issue1 and a 3-char conjunction, issue2 starts at 10+1+3+1 = 15, which is where its span
        // begins.
        String issue = issue1 + " " + getString(R.string.and) + " " + issue2;
        SpannableString issueSs = new SpannableString(issue);
        int linkColor = getResources().getColor(R.color.color_5F83F6);
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BimaRouter.webPageRouter.openWebPageWithMore(WebUrls.getProtocolUrl(), false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Each span draws in the fixed link color with the underline removed, replacing
                // the default link look.
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        };
        // issue1 is the prefix, so this span runs from offset 0 to issue1.length() and opens the
        // service protocol page.
        issueSs.setSpan(serviceSpan, issue.indexOf(issue1), issue.indexOf(issue1) + issue1.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BimaRouter.webPageRouter.openWebPageWithMore(WebUrls.getPrivacyUrl(), false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        };
        issueSs.setSpan(privacySpan, issue.indexOf(issue2), issue.indexOf(issue2) + issue2.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return issueSs;
    }

    private void initMenuItems() {
        ((TextView) function.findViewById(R.id.title)).setText(R.string.function_intro);
        ((TextView) update.findViewById(R.id.title)).setText(R.string.version_update);
        update.setOnClickListener(this);
        function.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both menu rows share this listener; the view id picks the branch, and each branch logs
        // its event before navigating. Other ids do nothing.
        switch (v.getId()) {
            case R.id.function_intro:
                trackEvent("set_about_function_clk");
                BimaRouter.webPageRouter.openWebPageWithMore(WebUrls.getOfficialUrl(), false);
                break;
            case R.id.version_update:
                trackEvent("set_about_version_clk");
                UpgradeHelper.checkManually(getActivity());
                break;
        }
    }

    /**
     * Tap counter for the diagnostics entry; it starts at 0 for each new fragment instance.
     */
    private int logoClickCount;

    @OnClick(R.id.logo_and_version)
    public void onLogo() {
        // On the fifth tap the count returns to 0 and the diagnostics screen opens, so taps 1 to 4
        // do nothing visible and tap 10 opens it again.
        logoClickCount++;
        if (logoClickCount == 5) {
            logoClickCount = 0;
            DiagActivity.start(getContext());
        }
    }
}
