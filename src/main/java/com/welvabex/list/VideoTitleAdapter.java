/*
 * Lists video titles as numbered rows in a transparent layout and colours at most one row blue. In
 * selection mode the highlighted row is selectedPosition, which the caller sets. Otherwise it is
 * the current index of MainActivity's playlist, used when MainActivity reports a local video. All
 * other rows get light grey text.
 */
package com.welvabex.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.playtube.music.R;
import com.miberix.data.VideoData;
import com.welvabex.tube.MainActivity;

import java.util.ArrayList;

public final class VideoTitleAdapter extends ArrayAdapter {

    /**
     * Row to highlight in selection mode; -1 matches no position because positions start at 0. It
     * is read only in getView, so a change shows once rows are rebound.
     */
    public int selectedPosition = -1;
    ArrayList<VideoData> videos;

    boolean selectionMode = false;

    public VideoTitleAdapter(Context context, ArrayList<VideoData> songs, boolean selectionMode
    ) {
        super(context, R.layout.layout_item_playlist_transparent, songs);
        this.selectionMode = selectionMode;
        this.videos = songs;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final int getCount() {
        return videos.size();
    }

    @Override
    public final Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    public final VideoData getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi;
            vi =
                    (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_item_playlist_transparent, null);

            holder = new ViewHolder();
            holder.titleView = (TextView) v.findViewById(R.id.videotitle);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String title = videos.get(position).getTitle();

        // Position 0 titled Intro reads "1. Intro".
        String curText = (position + 1) + ". " + title;

        holder.titleView.setText("" + curText);

        // Both branches set a colour on every bind, so a recycled row does not keep another row's
        // highlight.
        if (selectionMode) {
            if (selectedPosition == position)
                holder.titleView.setTextColor(0xFF33B5E5);
            else
                holder.titleView.setTextColor(0xFFF3F3F3);
        } else {
            // All four conditions must hold before the position is compared; if any check fails,
            // the row stays light grey.
            if (MainActivity.instance != null &&
                    MainActivity.instance.playlistManager != null &&
                    MainActivity.instance.isLocalVideo() &&
                    position == MainActivity.instance.currentPlaylist.getRealCurrentIndexPlayVideo())
                holder.titleView.setTextColor(0xFF33B5E5);
            else
                holder.titleView.setTextColor(0xFFF3F3F3);
        }

        return v;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    static final class ViewHolder {
        public TextView titleView;
    }

}
