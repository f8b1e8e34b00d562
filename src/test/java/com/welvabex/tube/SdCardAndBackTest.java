package com.welvabex.tube;

import static org.junit.Assert.*;
import static com.welvabex.tube.MainActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.playtube.music.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The SD-card videos of the left menu, and the Back key on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SdCardAndBackTest {

  @Test
  public void theMoviesFolderIsListedWithLengthAndSizeAndATappedFilePlaysFromDiskThenTheNext() throws Exception {
    File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    // 1572864 bytes is 1.5 × 1048576, shown as "1.50 MB"; 65000 ms is 1 min 5 s, shown as "01:05".
    File first = movie(movies, "a walk.mp4", 1572864, 65000);
    // 524288 bytes is 0.5 MB; 3725000 ms is 1 h 2 min 5 s, shown as "1:02:05".
    File second = movie(movies, "b talk.mp4", 524288, 3725000);
    // Queries for the MediaStore authority now reach MediaStoreOf, which lists this folder.
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreOf(movies));
    ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    // Every player created is recorded; the last one holds what is playing now.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

    // Resume positions off: a turned screen still plays on from where it was.
    RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.class.getName(), 0).edit()
        .putInt("tubenowsettingresumeposition2", 0).commit();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    activity.findViewById(R.id.item_play_sdcard_video).performClick();
    ListView list = activity.playlistListView4;
    // Runs the posted work so the list has its rows before they are read.
    shadowOf(Looper.getMainLooper()).idle();
    ArrayList<String> rows = new ArrayList<String>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      rows.add(text(row, R.id.videotitle) + " " + text(row, R.id.video_length) + " " + text(row, R.id.video_viewcount));
    }
    // Rows come in file-name order, numbered from 1; lengths under an hour are mm:ss, longer ones
    // h:mm:ss.
    assertEquals("[1. a walk.mp4 01:05 1.50 MB, 2. b talk.mp4 1:02:05 0.50 MB]", rows.toString());

    RowMenusAndSearchTest.chooseInRowMenu(list, 0, MainActivity.playOnAppLabel);
    waitFor(() -> activity.videoView.isPlaying());
    assertEquals(DataSource.toDataSource(first.getPath()), players.get(players.size() - 1).getDataSource());
    // 65000 ms is the first file's whole length, so it ends and the second should start.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65000));
    waitFor(() -> activity.videoView.isPlaying()
        && DataSource.toDataSource(second.getPath()).equals(players.get(players.size() - 1).getDataSource()));

    // This is 30 s into the second file; after recreate() its position must be at least 30000 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    MainActivity turned = controller.recreate().get();
    waitFor(() -> turned.videoView != null && turned.videoView.isPlaying());
    assertEquals(DataSource.toDataSource(second.getPath()), players.get(players.size() - 1).getDataSource());
    assertTrue(turned.videoView.getCurrentPosition() >= 30000);
  }

  @Test
  public void shuffledWithoutRepeatTheListStopsAtItsEndInsteadOfStartingOver() throws Exception {
    File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    // Three files of 1024 bytes and 5000 ms each.
    File[] files = {movie(movies, "a.mp4", 1024, 5000), movie(movies, "b.mp4", 1024, 5000), movie(movies, "c.mp4", 1024, 5000)};
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreOf(movies));
    ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    MainActivity activity = MainActivityTest.start();
    activity.findViewById(R.id.item_play_sdcard_video).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    RowMenusAndSearchTest.chooseInRowMenu(activity.playlistListView4, 0, MainActivity.playOnAppLabel);
    waitFor(() -> activity.videoView.isPlaying());
    activity.shuffleButton.performClick(); // shuffle on, repeat off
    // The shuffle order is fixed to 0, 2, 1 so the result does not depend on chance; index 1 is
    // last in it.
    activity.currentPlaylist.getArrayListShuffle().clear();
    activity.currentPlaylist.getArrayListShuffle().addAll(Arrays.asList(0, 2, 1));

    // Position 1 is b.mp4, the last entry in that order.
    activity.playlistListView2.performItemClick(null, 1, 1);
    waitFor(() -> activity.videoView.isPlaying()
        && DataSource.toDataSource(files[1].getPath()).equals(players.get(players.size() - 1).getDataSource()));
    // 6000 ms passes the 5000 ms length, so the file ends with nothing after it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
    MainActivityTest.pause(500);
    assertEquals(DataSource.toDataSource(files[1].getPath()), players.get(players.size() - 1).getDataSource());
    assertFalse(activity.videoView.isPlaying());
  }

  @Test
  public void backClosesTheLeftMenuThenHintsAndAQuickSecondBackFinishes() throws Exception {
    MainActivity activity = MainActivityTest.start();
    // A phone has been up for longer than the two seconds between presses (Robolectric's clock starts at 0.1 s).
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(activity.leftMenu.isMenuVisible()); // the first start opens it
    // The first Back only closes the menu and shows no hint.
    back(activity);
    assertFalse(activity.leftMenu.isMenuVisible());
    String hint = activity.getString(R.string.double_click_exit);
    assertFalse(ShadowToast.showedToast(hint));

    // With the menu closed, Back shows the hint but keeps the activity.
    back(activity);
    assertTrue(ShadowToast.showedToast(hint));
    assertFalse(activity.isFinishing());
    // A third Back soon after the hint finishes it.
    back(activity);
    assertTrue(activity.isFinishing());
  }

  private static void back(MainActivity activity) throws Exception {
    // Down and up with the same time make one short press.
    long now = SystemClock.uptimeMillis();
    activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
    activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    MainActivityTest.pause(500);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /** A video file of the given size on the phone, whose length the device's decoder knows. */
  private static File movie(File dir, String name, long bytes, int millis) throws Exception {
    dir.mkdirs();
    File file = new File(dir, name);
    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
      out.setLength(bytes);
    }
    // Keyed by the same data source the assertions compare against.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
    ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
    return file;
  }

  /** The phone's media store: a row per file of the folder, its length read by the decoder. */
  private static class MediaStoreOf extends ContentProvider {
    private final File dir;

    MediaStoreOf(File dir) {
      this.dir = dir;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
      // MatrixCursor's row builder drops values whose names are not among the requested columns.
      MatrixCursor rows = new MatrixCursor(columns);
      // This gives null if the folder does not exist, and sort would then throw; movie() creates
      // it first.
      File[] files = dir.listFiles();
      // listFiles has no set order; sorting puts "a ..." before "b ...".
      Arrays.sort(files);
      for (File file : files) {
        MediaMetadataRetriever decoder = new MediaMetadataRetriever();
        decoder.setDataSource(file.getPath());
        rows.newRow().add(MediaStore.Video.Media.DATA, file.getPath()).add(MediaStore.Video.Media.SIZE, file.length())
            .add(MediaStore.Video.Media.DISPLAY_NAME, file.getName())
            .add(MediaStore.Video.Media.DURATION, decoder.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
      }
      return rows;
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }
}
