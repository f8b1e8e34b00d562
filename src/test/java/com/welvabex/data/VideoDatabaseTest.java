package com.welvabex.data;

import static org.junit.Assert.*;

import com.miberix.data.VideoData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoDatabaseTest {

  static VideoData video(String id) {
    VideoData v = new VideoData();
    v.setVideo_Id(id);
    v.setTitle("title " + id);
    v.setThumbnail("http://thumb/" + id);
    v.setVideo_length("03:20");
    return v;
  }

  static ArrayList<String> ids(ArrayList<VideoData> list) {
    ArrayList<String> ids = new ArrayList<String>();
    for (VideoData v : list) ids.add(v.getVideo_Id());
    return ids;
  }

  @Test
  public void favoritesAndHistoryKeepOneRowPerVideoInInsertOrder() {
    VideoDatabase db = new VideoDatabase(RuntimeEnvironment.getApplication());
    db.open();
    assertTrue(db.addFavorite(video("b")));
    assertTrue(db.addFavorite(video("a")));
    // Re-adding "b" is refused and keeps its first place. The list stays in insert order, [b, a],
    // not sorted.
    assertFalse(db.addFavorite(video("b")));
    assertEquals("[b, a]", ids(db.getFavorites()).toString());
    // The length is stored and read back along with the id.
    assertEquals("03:20", db.getFavorites().get(0).getVideo_length());

    assertTrue(db.addHistory(video("a")));
    assertFalse(db.addHistory(video("a")));
    // Removal matches by id, so a new object with the same id removes the row.
    db.removeFavorite(video("b"));
    assertEquals("[a]", ids(db.getFavorites()).toString());
    // History rows are kept apart from favorites: removing favorite "b" leaves history as it was.
    assertEquals("[a]", ids(db.getHistory()).toString());
    db.removeHistory(video("a"));
    assertTrue(db.getHistory().isEmpty());
    db.close();
  }
}
