package com.welvabex.quickaction;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

/**
 * A ChoiceDialog whose listener also gets the menu, the position of the chosen action and the
 * list item of the row the menu is anchored to.
 */
public class QuickActionMenu extends ChoiceDialog {

	public interface OnActionListener {
		void onItemClick(QuickActionMenu source, int pos, int actionId, Object item);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	OnActionListener actionListener;
	OnDismissListener dismissListener;
	/**
	 * Captured once per show, so the listener gets the row's item as it was when the menu opened.
	 */
	Object item;

	public QuickActionMenu(Context context) {
		super(context);
	}

	public void setOnActionListener(OnActionListener listener) {
		actionListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	@Override
	public void show() {
		item = anchorItem();
		super.show();
	}

	// The item shown by the anchor row: the anchor, or the view holding it, is a row of an
	// AdapterView.
	Object anchorItem() {
		View row = anchor;
		ViewParent parent = row == null ? null : row.getParent();
		// Climbs until row is the view directly inside the AdapterView. With no AdapterView above,
		// the item is null.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int p = list.getPositionForView(row);
			// A row that is no longer bound to the list yields null.
			if (p != AdapterView.INVALID_POSITION) {
				return list.getItemAtPosition(p);
			}
		}
		return null;
	}

	@Override
	void onChosen(int position, QuickAction action) {
		// The base ChoiceListener runs first, then actionListener.
		super.onChosen(position, action);
		if (actionListener != null) {
			actionListener.onItemClick(this, position, action.actionId, item);
		}
	}

	@Override
	void onCanceled() {
		super.onCanceled();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
}
