package com.welvabex.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Quick-action menu: the actions (icon and title) are listed in a popup shown at the anchor view,
 * usually the tapped list row. Tapping an action closes the popup and hands the action's id to the
 * ChoiceListener; closing it without a choice calls the CancelListener.
 */
public class ChoiceDialog {

	public interface ChoiceListener {
		void onChoice(int actionId);
	}

	public interface CancelListener {
		void onCancel();
	}

	final Context context;
	final ArrayList<QuickAction> actions = new ArrayList<QuickAction>();
	ChoiceListener choiceListener;
	CancelListener cancelListener;
	View anchor;
	PopupWindow window;
	/**
	 * Set by a row tap before dismissing. Any other dismiss, such as an outside touch or Back,
	 * counts as a cancel.
	 */
	boolean chosen;

	public ChoiceDialog(Context context) {
		this.context = context;
	}

	public void addAction(QuickAction action) {
		actions.add(action);
	}

	public void setChoiceListener(ChoiceListener listener) {
		choiceListener = listener;
	}

	public void setCancelListener(CancelListener listener) {
		cancelListener = listener;
	}

	public void setAnchor(View anchor) {
		this.anchor = anchor;
	}

	public void show() {
		// If the previous popup closes here without a choice, its cancel is reported before the
		// new popup shows.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
		float density = context.getResources().getDisplayMetrics().density;
		// 10 dp in pixels: density 2.0 gives 20 px, and the right padding is twice that.
		int pad = (int) (10 * density);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < actions.size(); i++) {
			final int position = i;
			QuickAction action = actions.get(i);
			TextView row = new TextView(context);
			row.setText(action.title);
			row.setTextColor(0xFFFFFFFF);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, 2 * pad, pad);
			row.setCompoundDrawablePadding(pad);
			row.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before dismiss so the dismiss listener does not report this tap as a
					// cancel.
					chosen = true;
					window.dismiss();
					onChosen(position, actions.get(position));
				}
			});
			list.addView(row);
		}
		chosen = false;
		// Focusable, so the popup takes Back and key events.
		window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xF0303030));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!chosen) {
					onCanceled();
				}
			}
		});
		// setAnchor must be called before show.
		window.showAsDropDown(anchor);
	}

	void onChosen(int position, QuickAction action) {
		if (choiceListener != null) {
			choiceListener.onChoice(action.actionId);
		}
	}

	void onCanceled() {
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
	}
}
