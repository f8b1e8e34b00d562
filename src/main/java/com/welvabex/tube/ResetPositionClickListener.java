/*
 * On click, shows a confirmation dialog built from the txt_notice title, the
 * txt_command_reset_save_play_position message, and cancel and reset labels. A
 * ResetPositionConfirmListener holding this listener handles the answer and reaches the activity
 * through its mainActivity field.
 */
package com.welvabex.tube;

import android.view.View;

import com.playtube.music.R;
import com.welvabex.util.AppUtils;

final class ResetPositionClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    ResetPositionClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.showConfirmDialog(this.mainActivity, this.mainActivity.getResources().getString(R.string.txt_notice), this.mainActivity.getResources().getString(R.string.txt_command_reset_save_play_position), this.mainActivity.getResources().getString(R.string.txt_cancel), this.mainActivity.getResources().getString(R.string.txt_rest), new ResetPositionConfirmListener(this));
    }
}
