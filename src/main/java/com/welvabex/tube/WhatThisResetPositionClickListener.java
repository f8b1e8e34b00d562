/*
 * Shows the whatThisTooltip with the what_this_reset_position text, anchored to the
 * imagebutton_what_this view. That view is found in the current settingDialog when clicked.
 */
package com.welvabex.tube;

import android.view.View;

import com.playtube.music.R;

final class WhatThisResetPositionClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    WhatThisResetPositionClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.whatThisTooltip.show(this.mainActivity.settingDialog.findViewById(R.id.imagebutton_what_this), this.mainActivity.getString(R.string.what_this_reset_position));
    }
}
