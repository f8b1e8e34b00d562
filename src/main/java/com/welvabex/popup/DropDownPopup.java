package com.welvabex.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down list (the quality list) shown at a label or button. Callers inflate the rows with
 * inflater and set the content view and background themselves.
 */
public class DropDownPopup extends PopupWindow {

	public final LayoutInflater inflater;

	public DropDownPopup(Context context) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
	}

	/**
	 * side 0 opens the list below the anchor, 1 above it (the quality label of the landscape
	 * controls sits at the bottom of the screen). focusable lets the list take the keys, so Back
	 * closes it.
	 */
	public void show(View anchor, int side, boolean focusable) {
		// The content view must be set before show, because side 1 measures it.
		setFocusable(focusable);
		if (side == 1) {
			getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// Measured here because it is not laid out yet. The offset lifts the list from below
			// the anchor to above it: an anchor of 48 px and a list of 200 px give -248.
			showAsDropDown(anchor, 0, -(anchor.getHeight() + getContentView().getMeasuredHeight()));
		} else {
			showAsDropDown(anchor);
		}
	}
}
