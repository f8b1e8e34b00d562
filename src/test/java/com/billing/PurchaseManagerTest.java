package com.billing;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

  @Test
  public void aHintMarkedShownStaysShownAfterARestart() throws Exception {
    assertFalse(PurchaseManager.getInstance().isShown("com.adtube.tube.shakeyoutube"));
    PurchaseManager.getInstance().markShown("com.adtube.tube.shakeyoutube");

    Field instance = PurchaseManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);

    assertTrue(PurchaseManager.getInstance().isShown("com.adtube.tube.shakeyoutube"));
    assertFalse(PurchaseManager.getInstance().contains("com.adtube.tube.slidingdrag"));
  }
}
