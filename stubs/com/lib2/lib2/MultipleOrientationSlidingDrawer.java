package com.lib2.lib2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the sliding-drawer library's MultipleOrientationSlidingDrawer. Its first child is the
 * handle, its second the content. The drawer slides in from the side named by android:gravity (top,
 * bottom, left or right) or, without it, by android:orientation (horizontal: from the right,
 * vertical: from the bottom, the default): closed, only the handle shows, at that side; open, the
 * content fills the drawer from that side and the handle sits at its far edge. A tap on the handle
 * opens or closes it.
 */
public class MultipleOrientationSlidingDrawer extends ViewGroup {
    private final int side;
    private boolean opened;
    private OnDrawerOpenListener openListener;

    /** Told each time the drawer opens. */
    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        String android = "http://schemas.android.com/apk/res/android";
        int gravity = attrs == null ? Gravity.BOTTOM : attrs.getAttributeIntValue(android, "gravity",
                attrs.getAttributeIntValue(android, "orientation", LinearLayout.VERTICAL) == LinearLayout.HORIZONTAL
                        ? Gravity.RIGHT : Gravity.BOTTOM);
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        side = vertical == Gravity.TOP || vertical == Gravity.BOTTOM ? vertical
                : horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : Gravity.BOTTOM;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (opened) {
                    close();
                } else {
                    open();
                }
            }
        });
        getChildAt(1).setVisibility(GONE);
    }

    /** Sets what to tell when the drawer opens. */
    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    /** Opens the drawer. */
    public void open() {
        if (!opened) {
            opened = true;
            getChildAt(1).setVisibility(VISIBLE);
            if (openListener != null) {
                openListener.onDrawerOpened();
            }
        }
    }

    public void close() {
        if (opened) {
            opened = false;
            getChildAt(1).setVisibility(GONE);
        }
    }

    /** Whether the drawer is open. */
    public boolean isOpened() {
        return opened;
    }

    private boolean vertical() {
        return side == Gravity.TOP || side == Gravity.BOTTOM;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View handle = getChildAt(0);
        View content = getChildAt(1);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        if (content.getVisibility() != GONE) {
            int contentWidth = vertical() ? width : width - handle.getMeasuredWidth();
            int contentHeight = vertical() ? height - handle.getMeasuredHeight() : height;
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View handle = getChildAt(0);
        View content = getChildAt(1);
        int width = r - l;
        int height = b - t;
        int handleWidth = vertical() ? width : handle.getMeasuredWidth();
        int handleHeight = vertical() ? handle.getMeasuredHeight() : height;
        // how far the handle lies from the drawer's side: at the side when closed, past the content when open
        int offset = opened ? (vertical() ? height - handleHeight : width - handleWidth) : 0;
        int handleLeft = side == Gravity.LEFT ? offset : side == Gravity.RIGHT ? width - handleWidth - offset : 0;
        int handleTop = side == Gravity.TOP ? offset : side == Gravity.BOTTOM ? height - handleHeight - offset : 0;
        handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
        if (content.getVisibility() != GONE) {
            int contentLeft = side == Gravity.RIGHT ? handleLeft + handleWidth : 0;
            int contentTop = side == Gravity.BOTTOM ? handleTop + handleHeight : 0;
            content.layout(contentLeft, contentTop, contentLeft + content.getMeasuredWidth(),
                    contentTop + content.getMeasuredHeight());
        }
    }
}
