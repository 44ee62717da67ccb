/*
 * Complaint screen for a general target. To the base reason list it appends a free-text box; the
 * box's text flows through textLiveData into complainContent. It also reads the target's content,
 * feed type and id from the Intent. Because needsExtra() always returns true, the submit state
 * depends only on a chosen reason. The extra payload holds one ComplaintInfo, filled from article
 * data in params when complainType is 7 and from the Intent fields otherwise.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.article.NewsInfoConverter;
import com.netease.bima.article.model.ArticleInfo;
import com.netease.bima.core.proto.model.ComplaintData;

import im.yixin.aacex.ui.binding.TextWatchBinding;
import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/Complain/Complain")
public class ComplainActivity extends BaseComplainActivity {
    private long targetId;
    private String content;
    private int feedType;
    private EditText supplyInput;
    private final MutableLiveData<String> textLiveData = new MutableLiveData<>();

    @Override
    protected void buildComplaintData() {
        // Inflated with attachToRoot false and added explicitly, so header is the inflated view
        // itself and its title lookup stays inside this header.
        View header = inflater.inflate(R.layout.item_complain_header, complainContainer, false);
        complainContainer.addView(header);
        TextView headerText = (TextView) header.findViewById(R.id.title);
        headerText.setText(R.string.supply_info);

        supplyInput = new EditText(this);
        // Full width and a fixed 120dp tall, with 15dp padding on every side.
        supplyInput.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(120)));
        int top = ScreenUtil.dip2px(15);
        supplyInput.setPadding(top, top, top, top);
        supplyInput.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        supplyInput.setTextSize(16);
        supplyInput.setTextColor(ContextCompat.getColor(this, R.color.black));
        supplyInput.setHintTextColor(ContextCompat.getColor(this, R.color.color_ffbbbbbb));
        supplyInput.setHint(R.string.complain_hint);
        supplyInput.setGravity(Gravity.NO_GRAVITY);

        // The box cannot take focus for the first 1000 ms; the delayed runnable below turns
        // focusability back on.
        supplyInput.setFocusable(false);
        supplyInput.setFocusableInTouchMode(false);
        supplyInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                supplyInput.setFocusable(true);
                supplyInput.setFocusableInTouchMode(true);
            }
        }, 1000);

        //点击EditText区域获取焦点
        supplyInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supplyInput.requestFocus();
            }
        });

        complainContainer.addView(supplyInput);
        TextWatchBinding.bind(supplyInput, textLiveData);
        // Each text change stores the text in complainContent and re-runs onPreSubmit(). The
        // observer is bound to this activity's lifecycle.
        textLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                complainContent = s;
                //根据内容改变是否可以提交状态
                onPreSubmit();
            }
        });
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        content = intent.getStringExtra("content");
        // A missing type extra gives -1 and a missing id gives 0. buildInfoList() leaves the
        // target id unset when it is 0.
        feedType = intent.getIntExtra("COMPLAIN_FEED_TYPE", -1);
        targetId = intent.getLongExtra("TARGET_ID", 0);
    }

    @Override
    protected boolean needsExtra() {
        return true;
    }

    @Override
    protected ComplaintData.JsonArraySource buildExtra() {
        return new ComplaintData.ComplaintInfoList(buildInfoList());
    }

    private List<ComplaintData.ComplaintInfo> buildInfoList() {
        List<ComplaintData.ComplaintInfo> infoList = new ArrayList<>();
        ComplaintData.ComplaintInfo complainInfo = new ComplaintData.ComplaintInfo();
        if (complainType == 7) {
            ArticleInfo articleInfo = NewsInfoConverter.toArticleInfo(params);
            if (articleInfo != null) {
                // Long.parseLong throws NumberFormatException if the article id is not a decimal
                // number, which aborts building the payload.
                complainInfo.setTargetId(Long.parseLong(articleInfo.id));
                complainInfo.setScene(articleInfo.time);
                complainInfo.setType(articleInfo.getMediaType());
            }
            complainInfo.setContent(content);
        } else {
            complainInfo.setContent(content);
            // Author, target id and type are each set only when they hold a value other than the
            // empty or zero default.
            if (!TextUtils.isEmpty(uid)) {
                complainInfo.setAuthor(uid);
            }
            if (targetId != 0) {
                complainInfo.setTargetId(targetId);
            }
            if (feedType != 0) {
                complainInfo.setType(feedType);
            }
        }
        infoList.add(complainInfo);
        return infoList;
    }
}
