package com.welvabex.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a ChoiceDialog: the id handed to the listener when it is chosen, its title and its
 * icon.
 */
public class QuickAction {

	final int actionId;
	final String title;
	/**
	 * Drawn left of the title in the menu row; null shows the title alone.
	 */
	final Drawable icon;

	public QuickAction(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
