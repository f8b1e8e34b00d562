package com.miberix.data;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class LocalListsTest {

  static VideoData video(String id) {
    VideoData v = new VideoData();
    v.setVideo_Id(id);
    return v;
  }

  @Test
  public void favoriteAndHistoryListsInsertEachIdOnce() {
    FavoriteListSerializable favorites = new FavoriteListSerializable();
    assertTrue(favorites.insertToFavoriteList(video("a")));
    // A second insert with the same id is refused and returns false.
    assertFalse(favorites.insertToFavoriteList(video("a")));
    VideoData b = video("b");
    assertTrue(favorites.insertToFavoriteList(b));
    assertTrue(favorites.deleteVideo(b));
    assertFalse(favorites.isExist("b"));
    assertEquals(1, favorites.list_videos.size());
    // Removal matches by id: a new object with the id "a" still removes the stored one.
    assertTrue(favorites.deleteVideo(video("a")));
    assertTrue(favorites.list_videos.isEmpty());

    HistoryListSerializable history = new HistoryListSerializable();
    assertTrue(history.insertToHistory(video("a")));
    assertTrue(history.insertToHistory(video("b")));
    // Inserting "a" again is refused and does not move it, so "b" stays at index 1.
    assertFalse(history.insertToHistory(video("a")));
    assertEquals("b", history.list_videos.get(1).getVideo_Id());
  }

  @Test
  public void shuffleOrderMapsToEveryVideoAfterRemoval() {
    ManageForPlaylists playlists = new ManageForPlaylists();
    PlaylistObject list = new PlaylistObject("mine");
    playlists.addPlaylistItem(list);
    for (String id : new String[] {"a", "b", "c", "d"}) list.addVideoObject(video(id));
    list.makeShuffle();
    // Removing index 1 ("b") after the shuffle leaves three videos. The shuffle order must then
    // map onto exactly 0, 1 and 2, with no stale index 3 and no gaps.
    list.removeVideo(1);
    ArrayList<Integer> real = new ArrayList<Integer>();
    for (int i = 0; i < list.getmTotalVideos(); i++) {
      real.add(playlists.getPlaylist(0).getRealIndexFromIndexOfArrayListShuffle(i));
    }
    Collections.sort(real);
    assertEquals("[0, 1, 2]", real.toString());
    // "c" moves up from index 2 to 1.
    assertEquals("c", list.getList_videos().get(1).getVideo_Id());
    playlists.removePlaylist(0);
    assertTrue(playlists.getAll_playlist().isEmpty());
  }
}
