/*
 * Shows the whatThisTooltip anchored to the what_this_continue_error view inside the settings
 * dialog, with the what_this_play_error text. The view lookup runs at click time on the current
 * settingDialog.
 */
package com.welvabex.tube;

import android.view.View;

import com.playtube.music.R;

final class WhatThisContinueErrorClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    WhatThisContinueErrorClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.whatThisTooltip.show(this.mainActivity.settingDialog.findViewById(R.id.what_this_continue_error), this.mainActivity.getString(R.string.what_this_play_error));
    }
}
