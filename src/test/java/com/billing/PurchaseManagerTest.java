package com.billing;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The flag store is a singleton that outlives a single test, so each step below clears it first.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

  @Test
  public void aHintMarkedShownStaysShownAfterARestart() throws Exception {
    restart();
    assertFalse(PurchaseManager.getInstance().isShown("com.adtube.tube.shakeyoutube"));
    PurchaseManager.getInstance().markShown("com.adtube.tube.shakeyoutube");

    restart();
    assertTrue(PurchaseManager.getInstance().isShown("com.adtube.tube.shakeyoutube"));
    // Marking one key leaves other keys unmarked.
    assertFalse(PurchaseManager.getInstance().contains("com.adtube.tube.slidingdrag"));
  }

  /** A new process: the flag store is built again from the saved preferences. */
  static void restart() throws Exception {
    // The field is private; nulling it makes the next getInstance() build the store again.
    Field instance = PurchaseManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }
}
