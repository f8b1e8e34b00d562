/*
 * Shows the whatThisTooltip with the what_this_play_position text, anchored to the
 * what_this_play_position view. That view is looked up in the activity's settingDialog on each
 * click.
 */
package com.welvabex.tube;

import android.view.View;

import com.playtube.music.R;

final class WhatThisPlayPositionClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    WhatThisPlayPositionClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.whatThisTooltip.show(this.mainActivity.settingDialog.findViewById(R.id.what_this_play_position), this.mainActivity.getString(R.string.what_this_play_position));
    }
}
