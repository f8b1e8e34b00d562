/*
 * Builds a themed dialog from the advanced_options layout and gives one shared listener to each
 * ExpandableLayout that is a direct child of advanced_layout. It then sizes the window to 300dp
 * and, when an anchor view is given, places the dialog to the anchor's left. Window attributes are
 * changed only after show(), once the dialog's window is in use.
 */
package com.welvabex.advancedwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.playtube.music.R;
import com.welvabex.tube.TubeApplication;

public final class CommonDialogs {
    public static void showAdvancedOptions(Context context, View anchor) {
        final LayoutInflater inflater = LayoutInflater.from(TubeApplication.getInstance());
        final View dialogView = inflater.inflate(R.layout.advanced_options, null);

        // The theme comes from the caller's context wrapped with the menu style, while the content
        // view was inflated from the application instance.
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_VLC_AlertMenu))
            .setView(dialogView).create();
        dialog.setCanceledOnTouchOutside(true);
        final ExpandListener expandListener = new ExpandListener() {

        };

        final LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.advanced_layout);
        // Only direct children are checked, so an ExpandableLayout nested deeper gets no listener.
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            if (v instanceof ExpandableLayout) {
                ((ExpandableLayout) v).setExpandListener(expandListener);
            }
        }

        dialog.show();

        float scale = context.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Converts 300dp to pixels with rounding: at density 2.0, 300 * 2 + 0.5 = 600.5, which is
        // cast to 600.
        params.width = (int) (300.f * scale + 0.5f);
        if (anchor != null) {
            params.gravity = Gravity.TOP | Gravity.LEFT;
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int itemHeight = (int) (50 * scale + 0.5f);
            // At density 2 with the anchor at (700, 400), x = 700 - 600 = 100 puts the dialog's
            // right edge on the anchor's left edge, and y = 400 - 100 = 300 lifts it by one 50dp
            // row.
            params.x = location[0] - params.width;
            params.y = location[1] - itemHeight;
        }

        dialog.getWindow().setAttributes(params);
    }

    public enum MenuType {
        Video,
        Audio}
}
