/*
 * Switches one task row's action area between three exclusive states: a to-do text, a claim text,
 * and an awarded view with a title. The constructor looks up all four views once. Each show method
 * then hides the other two states before it sets text on the one it shows, so the calls can come
 * in any order and the last one wins.
 */
package com.netease.bima.coin.adapter.task;

import android.view.View;
import android.widget.TextView;

import com.netease.bima.coin.R;

public class CoinTaskActionPanel {
    private TextView todoText;
    private TextView toAwardText;

    private View awardedView;
    private TextView awardedTitleText;

    private final View itemView;

    public CoinTaskActionPanel(View itemView) {
        this.itemView = itemView;
        todoText = (TextView) itemView.findViewById(R.id.action_todo);
        toAwardText = (TextView) itemView.findViewById(R.id.action_to_award);

        awardedView = itemView.findViewById(R.id.action_awarded);
        awardedTitleText = (TextView) itemView.findViewById(R.id.action_awarded_title);
    }

    public void showTodo(String text) {
        todoText.setVisibility(View.VISIBLE);
        toAwardText.setVisibility(View.GONE);

        awardedView.setVisibility(View.GONE);
        todoText.setText(text);
    }

    public void showToAward(String text) {
        todoText.setVisibility(View.GONE);
        toAwardText.setVisibility(View.VISIBLE);

        awardedView.setVisibility(View.GONE);
        toAwardText.setText(text);
    }

    /**
     * The awarded text goes into awardedTitleText, a child of awardedView, and no click listener
     * can be set on this state.
     */
    public void showAwarded(String text) {
        todoText.setVisibility(View.GONE);
        toAwardText.setVisibility(View.GONE);

        awardedView.setVisibility(View.VISIBLE);
        awardedTitleText.setText(text);
    }

    public void setToAwardClickListener(View.OnClickListener listener) {
        toAwardText.setOnClickListener(listener);
    }

    public void setTodoClickListener(View.OnClickListener listener) {
        todoText.setOnClickListener(listener);
    }
}
