/*
 * Renders VideoData items as numbered rows with a thumbnail, metadata lines, an optional selection
 * checkbox and an optional delete button. listMode picks the row variant: 2 shows the delete
 * button, 3 builds the thumbnail locally with ThumbnailTask and labels the count in MB, and any
 * other value loads thumbnails with ImageLoader. Each item's search type picks which metadata
 * lines appear. Checkbox changes are written back into the item, so checks survive row recycling.
 * When highlightPlaying is set, the row at the current index of ActivityPlaying's playlist is
 * tinted blue.
 */
package com.welvabex.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.playtube.music.R;
import com.miberix.data.VideoData;
import com.alrelor.api.ActivityPlaying;

import java.util.ArrayList;

public final class VideoListAdapter extends ArrayAdapter {

    static final class ViewHolder {
        public TextView titleView;
        public ImageView thumbView;
        public TextView lengthView;
        public TextView dateView;
        public TextView viewCountView;
        public TextView subscriberView;

        CheckBox checkBox;
        public ImageButton deleteButton;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * When true, every row shows its checkbox set from the item's mStateCheck. It is read only in
     * getView, so a change appears once rows are rebound.
     */
    public boolean selectionEnabled = false;

    OnDeleteListener deleteListener;
    /**
     * Row variant: 2 shows delete, 3 uses local thumbnails and MB sizes. The highlighting
     * constructor leaves it at 0.
     */
    int listMode = 0;

    boolean highlightPlaying = false;

    public ArrayList<VideoData> videos;

    public VideoListAdapter(Context context, ArrayList<VideoData> songs, int nMode) {
        super(context, R.layout.videoitemlayout, songs);
        this.videos = songs;
        listMode = nMode;
    }

    /**
     * Turns highlighting of the playing row on or off, with listMode left at 0.
     */
    public VideoListAdapter(Context context, ArrayList<VideoData> songs, boolean highlightPlaying) {
        super(context, R.layout.videoitemlayout, songs);
        this.videos = songs;
        this.highlightPlaying = highlightPlaying;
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
        return position;
    }

    /**
     * Backs getItem; positions outside the list throw as ArrayList.get does.
     */
    public final VideoData getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi;
            vi =
                    (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.videoitemlayout, null);

            holder = new ViewHolder();

            holder.titleView = (TextView) v.findViewById(R.id.videotitle);
            holder.thumbView = (ImageView) v.findViewById(R.id.thumbvideo);
            holder.lengthView = (TextView) v.findViewById(R.id.video_length);
            holder.dateView = (TextView) v.findViewById(R.id.video_published_date);
            holder.subscriberView = (TextView) v.findViewById(R.id.video_subscriber_count);
            holder.viewCountView = (TextView) v.findViewById(R.id.video_viewcount);
            holder.checkBox = (CheckBox) v.findViewById(R.id.checkBox_delete);
            // Installed once per inflated row and reads the position from the tag, so it updates
            // whichever item the row currently shows: 1 when checked, 0 when not.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int p = (Integer) buttonView.getTag();
                    videos.get(p).mStateCheck = isChecked ? 1 : 0;
                }
            });

            holder.deleteButton = (ImageButton) v.findViewById(R.id.image_button_delete);
            // Also driven by the position in the tag; a click with no listener registered does
            // nothing.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    int p = (Integer) v.getTag();
                    if (deleteListener != null)
                        deleteListener.onDelete(p);
                }
            });
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Change Text

        final String title = videos.get(position).getTitle();

        // Position 4 titled Intro reads "5. Intro".
        String curText = (position + 1) + ". " + title;

        holder.titleView.setText("" + curText);
        holder.thumbView.setTag(videos.get(position).getThumbnail());

        if (listMode != 3)
            ImageLoader.getInstance().displayImage(videos.get(position).getThumbnail(), holder.thumbView);
        // Tags are set before setChecked below. On a fresh row the change listener would otherwise
        // unbox a null tag, and on a recycled row the change would be written to the item the row
        // showed before.
        holder.checkBox.setTag(Integer.valueOf(position));
        holder.deleteButton.setTag(Integer.valueOf(position));
        if (selectionEnabled) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (videos.get(position).mStateCheck == 0)
                holder.checkBox.setChecked(false);
            else
                holder.checkBox.setChecked(true);
        } else
            holder.checkBox.setVisibility(View.GONE);

        if (listMode == 2) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        VideoData video = videos.get(position);

        // Type 0 shows length, date and view count. Type 1 labels the length as a video count and
        // hides views. Type 2 adds a subscriber count and shows views as well. Within each case, a
        // line is hidden when its value is null or empty, so recycled rows lose stale text.
        switch (video.getType_Search()) {
            case 0:
                holder.subscriberView.setVisibility(View.GONE);
                if (video.getVideo_length() != null && !TextUtils.isEmpty(video.getVideo_length())) {
                    holder.lengthView.setText(video.getVideo_length());
                    holder.lengthView.setVisibility(View.VISIBLE);
                } else
                    holder.lengthView.setVisibility(View.GONE);

                if (video.getVideo_published_date() != null &&
                        !TextUtils.isEmpty(video.getVideo_published_date())) {
                    holder.dateView.setText("Date: " + video.getVideo_published_date());
                    holder.dateView.setVisibility(View.VISIBLE);
                } else
                    holder.dateView.setVisibility(View.GONE);

                if (video.getVideo_viewcount() != null &&
                        !TextUtils.isEmpty(video.getVideo_viewcount())) {
                    holder.viewCountView.setText((video.getVideo_viewcount()) + " views");
                    holder.viewCountView.setVisibility(View.VISIBLE);
                } else
                    holder.viewCountView.setVisibility(View.GONE);

                holder.titleView.setLines(3);
                break;

            case 1:
                holder.subscriberView.setVisibility(View.GONE);
                if (video.getVideo_length() != null && !TextUtils.isEmpty(video.getVideo_length())) {
                    // A length of 25 reads "25 videos" here rather than as a duration.
                    holder.lengthView.setText(String.valueOf(video.getVideo_length()) + " videos");
                    holder.lengthView.setVisibility(View.VISIBLE);
                } else
                    holder.lengthView.setVisibility(View.GONE);

                if (video.getVideo_published_date() != null &&
                        !TextUtils.isEmpty(video.getVideo_published_date())) {
                    holder.dateView.setText("Date: " + video.getVideo_published_date());
                    holder.dateView.setVisibility(View.VISIBLE);
                } else
                    holder.dateView.setVisibility(View.GONE);

                holder.viewCountView.setVisibility(View.GONE);
                holder.titleView.setLines(3);
                break;

            case 2:
                if ((video.getVideo_subscriber_count() != null) &&
                        (!TextUtils.isEmpty(video.getVideo_subscriber_count()))) {
                    holder.subscriberView.setText(String.valueOf(video.getVideo_subscriber_count()) +
                            " subscribers");
                    holder.subscriberView.setVisibility(View.VISIBLE);
                } else
                    holder.subscriberView.setVisibility(View.GONE);

                if (video.getVideo_length() != null && !TextUtils.isEmpty(video.getVideo_length())) {
                    holder.lengthView.setText(String.valueOf(video.getVideo_length()) + " videos");
                    holder.lengthView.setVisibility(View.VISIBLE);
                } else
                    holder.lengthView.setVisibility(View.GONE);

                if (video.getVideo_published_date() != null &&
                        !TextUtils.isEmpty(video.getVideo_published_date())) {
                    holder.dateView.setText("Date: " + video.getVideo_published_date());
                    holder.dateView.setVisibility(View.VISIBLE);
                } else
                    holder.dateView.setVisibility(View.GONE);

                if (video.getVideo_viewcount() != null &&
                        !TextUtils.isEmpty(video.getVideo_viewcount())) {
                    holder.viewCountView.setText((video.getVideo_viewcount()) + " views");
                    holder.viewCountView.setVisibility(View.VISIBLE);
                    holder.titleView.setLines(3);
                } else {
                    holder.viewCountView.setVisibility(View.GONE);
                    holder.titleView.setLines(3);
                }

                break;
            default:
                break;
        }

        if (listMode == 3) {
            holder.deleteButton.setVisibility(View.GONE);

            // Passes the video id as the path to build the thumbnail from; in this mode it takes
            // the place of the ImageLoader call skipped above.
            ThumbnailTask task = new ThumbnailTask(holder.thumbView);

            task.execute(new String[]{
                    ((video.getVideo_Id()))
            });

            {
                // Replaces any "views" text from the type switch, so a value of 12 reads "12 MB".
                // Visibility is left as the switch set it.
                holder.viewCountView.setText((video.getVideo_viewcount()) + " MB");
            }
        }

        if (highlightPlaying) {
            // A row is highlighted only in playlist mode, and only when it matches the playlist's
            // real current index. Every branch sets a colour, so a recycled row loses an old
            // highlight.
            if (ActivityPlaying.currentPlaylist != null &&
                    ActivityPlaying.isPlaylistMode &&
                    position == ActivityPlaying.currentPlaylist.getRealCurrentIndexPlayVideo())
                holder.titleView.setTextColor(0xFF33B5E5);
            else
                holder.titleView.setTextColor(0xFF000000);
        } else {
            holder.titleView.setTextColor(0xFF000000);
        }
        return v;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    public final void setDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }
}
