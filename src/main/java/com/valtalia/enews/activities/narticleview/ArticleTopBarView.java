/*
 * Top bar view that inflates its layout into itself and holds two TopBarPanel sections: a header
 * with group and page labels, and an action panel with icons such as the bookmark. Clicks on
 * either panel's clickable children are passed through onItemClick to one optional
 * ArticleActionListener. The setters forward to the panels or labels found in initViews.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.LayoutIds;
import res.ViewIds;

public class ArticleTopBarView extends RelativeLayout implements
		TopBarPanel.OnPanelItemActionListener {
	private TopBarPanel headerPanel;
	private TopBarPanel actionPanel;
	private TextView groupLabel;
	private TextView pageLabel;
	private ArticleActionListener actionListener;

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views become children of this RelativeLayout.
		View rootView = inflater.inflate(LayoutIds.ARTICLE_TOP_BAR, this, true);

		headerPanel = (TopBarPanel) rootView.findViewById(ViewIds.HEADER_PANEL);
		actionPanel = (TopBarPanel) rootView.findViewById(ViewIds.ACTION_PANEL);

		// The labels are looked up inside the header panel, so their ids must sit under it in the
		// layout.
		groupLabel = (TextView) headerPanel.findViewById(ViewIds.GROUP_LABEL);
		pageLabel = (TextView) headerPanel.findViewById(ViewIds.PAGE_LABEL);
		ImageView bookmarkIcon = (ImageView) actionPanel
				.findViewById(ViewIds.BOOKMARK);

		// Both panels report clicks here, and onItemClick forwards them to the one listener.
		headerPanel.setOnPanelItemActionListener(this);
		actionPanel.setOnPanelItemActionListener(this);
	}

	@Override
	public void onItemClick(View item) {
		// With no listener set, clicks are dropped here; the panel still plays its feedback
		// animation.
		if (actionListener != null) {
			actionListener.onActionClick(item);
		}
	}

	public ArticleTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Views are inflated in the constructor, so every setter works right after construction.
		initViews(context);
	}

	public void hideActionPanel() {
		// INVISIBLE hides the panel but keeps its space in the layout.
		actionPanel.setVisibility(INVISIBLE);
	}

	/**
	 * Only affects action panel children; an id that is not found is ignored.
	 */
	public void setChildVisibility(int resId, int visibility) {
		actionPanel.setChildVisibility(resId, visibility);
	}

	public void setActionListener(ArticleActionListener listener) {
		this.actionListener = listener;
	}

	public void setBookmarkImage(int resId) {
		// Needs a BOOKMARK view in the action panel that is an ImageView.
		actionPanel.setChildImageResource(ViewIds.BOOKMARK, resId);
	}

	public void setGroupLabelText(String text) {
		groupLabel.setText(text);
	}

	public void setPageLabelText(String text) {
		pageLabel.setText(text);
	}

	public interface ArticleActionListener {
		void onActionClick(View item);
	}
}
