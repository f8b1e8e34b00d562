/*
 * Lists playlists as numbered rows with an optional video count and no buttons, recycling rows
 * through a ViewHolder stored in the view tag. The three-argument constructor hides the count; its
 * byte argument is not read and only selects that overload.
 */
package com.welvabex.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.playtube.music.R;
import com.miberix.data.PlaylistObject;

import java.util.ArrayList;

public final class PlaylistSimpleAdapter extends ArrayAdapter {

    static final class ViewHolder {
        public TextView nameView;
        public TextView totalView;
    }

    ArrayList<PlaylistObject> playlists;

    public boolean selectionEnabled = false;

    /**
     * A value of 1 hides the total-videos view in every row; only the three-argument constructor
     * sets it.
     */
    private int hideCount = 0;

    public PlaylistSimpleAdapter(Context context, ArrayList<PlaylistObject> playlists) {
        super(context, R.layout.layout_item_playlist_nocontrol, playlists);
        this.playlists = playlists;
    }

    public PlaylistSimpleAdapter(Context context, ArrayList<PlaylistObject> playlists, byte b) {
        super(context, R.layout.layout_item_playlist_nocontrol, playlists);
        hideCount = 1;
        this.playlists = playlists;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final int getCount() {
        return playlists.size();
    }

    @Override
    public final Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi;
            vi =
                    (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_item_playlist_nocontrol, null);

            holder = new ViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.playlist_name);
            holder.totalView = (TextView) v.findViewById(R.id.playlist_total_videos);

            // Visibility is set only when a row is first inflated. Because hideCount does not
            // change after construction, recycled rows already carry the right state.
            if (hideCount == 1)
                holder.totalView.setVisibility(View.GONE);
            else
                holder.totalView.setVisibility(View.VISIBLE);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String title = playlists.get(position).getmNamePlayList();

        // Rows are numbered from 1: position 0 named Chill reads "1. Chill".
        String curText = (position + 1) + ". " + title;

        holder.nameView.setText("" + curText);

        // A count of 8 reads "8 Videos"; in hiding mode the text is still set on the hidden view.
        String ext = String.valueOf(playlists.get(position).getmTotalVideos());
        ext += " Videos";

        holder.totalView.setText("" + ext);

        return v;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

}
