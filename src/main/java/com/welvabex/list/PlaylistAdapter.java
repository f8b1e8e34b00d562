/*
 * Renders each playlist as a numbered row with a "new" marker, a video count, and delete, rename
 * and view-songs buttons. Rows are recycled through a ViewHolder kept in the view tag. Each button
 * carries its row position in its own tag and forwards clicks to the listener registered by the
 * matching setter. The constructor's list backs the ArrayAdapter and is also kept in playlists, so
 * getCount and getView read it directly.
 */
package com.welvabex.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.playtube.music.R;
import com.miberix.data.PlaylistObject;

import java.util.ArrayList;

public final class PlaylistAdapter extends ArrayAdapter {

    /**
     * Cached child views of one row: the name and total views are found once per inflated row, and
     * the buttons again on every bind.
     */
    static final class ViewHolder {
        public TextView nameView;
        public TextView totalView;

        public ImageButton deleteButton;

        public ImageButton renameButton;

        public ImageButton viewSongsButton;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnRenameListener {
        void onRename(int position);
    }

    public interface OnViewSongsListener {
        void onViewSongs(int position);
    }

    private Context context;
    /**
     * The same list object handed to ArrayAdapter; size and items are read from here.
     */
    public ArrayList<PlaylistObject> playlists;
    public boolean selectionEnabled = false;
    OnDeleteListener deleteListener;
    OnRenameListener renameListener;
    OnViewSongsListener viewSongsListener;

    public PlaylistAdapter(Context context, ArrayList<PlaylistObject> playlists) {
        super(context, R.layout.layout_item_playlist, playlists);
        this.context = context;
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
        // Ids are positions, so they shift when playlists are inserted or removed.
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
            v = vi.inflate(R.layout.layout_item_playlist, null);

            holder = new ViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.playlist_name);
            holder.totalView = (TextView) v.findViewById(R.id.playlist_total_videos);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The button tags and listeners are rebound on every call, so a recycled row reports the
        // position it shows now. A row first built for position 0 and reused for position 12 sends
        // 12.
        holder.deleteButton = (ImageButton) v.findViewById(R.id.image_button_delete);
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int p = (Integer) v.getTag();
                deleteListener.onDelete(p);
            }
        });

        holder.renameButton = (ImageButton) v.findViewById(R.id.image_button_rename);
        holder.renameButton.setTag(position);
        holder.renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int p = (Integer) v.getTag();
                renameListener.onRename(p);
            }
        });

        holder.viewSongsButton = (ImageButton) v.findViewById(R.id.image_button_view_songs);
        holder.viewSongsButton.setTag(position);
        holder.viewSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int p = (Integer) v.getTag();
                viewSongsListener.onViewSongs(p);
            }
        });

        final String title = playlists.get(position).getmNamePlayList();

        // Rows are numbered from 1: position 2 named Rock reads "3. Rock".
        String curText = (position + 1) + ". " + title;

        if (playlists.get(position).isNew()) {
            // The marker goes on the left at its intrinsic size. The else branch clears it so a
            // recycled row does not keep another playlist's marker.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new, 0, 0, 0);
        } else
            holder.nameView.setCompoundDrawables(null, null, null, null);

        holder.nameView.setText(curText);

        // A count of 5 reads "5 Videos".
        String ext = String.valueOf(playlists.get(position).getmTotalVideos());
        ext += " Videos";

        holder.totalView.setText(ext);

        return v;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    public final void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public final void setOnRenameListener(OnRenameListener listener) {
        renameListener = listener;
    }

    public final void setOnViewSongsListener(OnViewSongsListener listener) {
        viewSongsListener = listener;
    }

}
