/*
 * LinearLayout section of the top bar. After inflation it sets itself as click listener on each
 * direct child marked clickable. A click plays a feedback animation on that child and then
 * forwards it to an optional OnPanelItemActionListener. Callers can also set a child's image or
 * visibility by id.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import res.AnimationIds;

public class TopBarPanel extends LinearLayout implements View.OnClickListener {
	private OnPanelItemActionListener actionListener;

	private void attachClickListeners() {
		// Only direct children present at inflation are covered; nested or later-added views and
		// non-clickable children get no listener.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).isClickable()) {
				getChildAt(i).setOnClickListener(this);
			}
		}
	}

	public void setChildImageResource(int resId, int imageResId) {
		// Searches the whole subtree; the view found must be an ImageView.
		ImageView v = (ImageView) findViewById(resId);
		v.setImageResource(imageResId);
	}

	public void setChildVisibility(int resId, int visibility) {
		View v = findViewById(resId);
		// An id that is not found is ignored.
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View item) {
		Animation animation = AnimationUtils.loadAnimation(getContext(), AnimationIds.CLICK_FEEDBACK);
		// The animation plays even when no listener is set.
		item.startAnimation(animation);
		if (actionListener != null) {
			actionListener.onItemClick(item);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after inflation so the children exist when listeners are attached.
		attachClickListeners();
	}

	public void setOnPanelItemActionListener(OnPanelItemActionListener listener) {
		this.actionListener = listener;
	}

	public TopBarPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sets wrap_content for width and height at construction.
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public interface OnPanelItemActionListener {
		void onItemClick(View item);
	}
}
