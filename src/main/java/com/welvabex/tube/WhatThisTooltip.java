package com.welvabex.tube;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "what is this" help of the settings dialog: the text is shown in a small popup under the
 * help button and goes away on the next touch outside it.
 */
final class WhatThisTooltip {

    private PopupWindow popup;

    final void show(View anchor, String text) {
        // Only one tooltip is shown at a time. One still open is closed first.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        TextView textView = new TextView(anchor.getContext());
        // Converts 8 dp to pixels; at density 2.0 that is 16 px, and the cast truncates any
        // fraction.
        int pad = (int) (8 * anchor.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup needs a background drawable for a touch outside it to dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(0xF0303030));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
