/*
 * ScrollView that tells one optional listener about every scroll change after the base class has
 * handled it. The listener receives no offsets, only the fact that a change happened.
 */
package com.welvabex.tube;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MenuScrollView extends ScrollView
{
	public interface OnScrollChangedListener {
		public void onScrollChanged();
	}
	
	/**
	 * Holds a single listener: setting a new one replaces the old, and null turns the callback
	 * off.
	 */
	private OnScrollChangedListener onScrollChangedListener;

	public MenuScrollView(Context context)
	{
		super(context);
	}

	public MenuScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MenuScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged();
		}
	}
	
	public final void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}
}
