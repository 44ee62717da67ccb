/*
 * Pager adapter showing one page per motion code, each page an inflated layout whose title is set
 * to the text for that motion. The codes are copied at construction, so later edits to the
 * caller's array do not change the pages. Pages are added to the container when instantiated and
 * removed when destroyed, and the page view itself serves as the key object.
 */
package com.netease.bima.face.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.face.R;

import java.util.Arrays;

/**
 * 动作pager
 *
 */
public class MotionPagerAdapter extends PagerAdapter {
	
	private int[] motions;

	public MotionPagerAdapter(int[] motions) {
		// The array must not be null here, as copyOf reads its length.
		this.motions = Arrays.copyOf(motions, motions.length);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Context ctx = container.getContext();
		View view = View.inflate(ctx, R.layout.identity_verify_view_motion, null);
		TextView title = (TextView) view.findViewById(R.id.txt_title);
		// 0: 眨眼, 1: 张嘴, 2: 摇头, 3: 点头
		switch (motions[position]) {
			case 0:
				title.setText(ctx.getString(R.string.common_blink));
				break;
			case 1:
				title.setText(ctx.getString(R.string.common_mouth));
				break;
			case 2:
				title.setText(ctx.getString(R.string.common_yaw));
				break;
			case 3:
				title.setText(ctx.getString(R.string.common_nod));
				break;
			default:
				break;
		}
		container.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return motions == null ? 0 : motions.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as the key.
		return view == object;
	}
	
}
