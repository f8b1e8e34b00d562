/*
 * Switches playback to the chosen stream option when its label differs from the current selection,
 * then shows the new label. If the option's itag is one of four codes, it is also saved as the
 * preferred quality. The drop-down popup closes either way.
 */
package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.welvabex.engine.StreamOption;

final class StreamOptionClickListener implements View.OnClickListener {
    private final StreamOption option;
    final MainActivity mainActivity;

    StreamOptionClickListener(MainActivity mainActivity, StreamOption option) {
        this.mainActivity = mainActivity;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        // Labels decide sameness, so picking the already-selected label skips straight to
        // dismissing the popup.
        if (!this.option.getLabel().equals(this.mainActivity.currentMedia.getSelected().getLabel())) {
            this.mainActivity.currentMedia.setSelected(this.option);
            // setSelected runs first, so switchStream receives the option just chosen.
            MainActivity.switchStream(this.mainActivity, this.mainActivity.currentMedia.getSelected());
            this.mainActivity.qualityTextView.setText(this.option.getLabel());
            // Integer.parseInt throws NumberFormatException for a non-numeric itag. Example: an
            // option with itag "22" parses to 22, which passes the check and is saved under
            // tubenowsettingvideoquality.
            int parseInt = Integer.parseInt(this.mainActivity.currentMedia.getSelected().getItag());
            // Only the format codes offered in the settings are stored as the preferred quality
            if (parseInt == 17 || parseInt == 36 || parseInt == 18 || parseInt == 22) {
                mainActivity.videoQuality = parseInt;
                SharedPreferences.Editor edit = mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
                edit.putInt("tubenowsettingvideoquality", mainActivity.videoQuality);
                edit.commit();
            }
        }
        // Reached on both paths, so the popup closes whether or not the stream changed.
        this.mainActivity.dropDownPopup.dismiss();
    }
}
