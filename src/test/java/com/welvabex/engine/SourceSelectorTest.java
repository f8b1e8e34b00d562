package com.welvabex.engine;

import static org.junit.Assert.*;

import org.junit.Test;

public class SourceSelectorTest {

  static SourceSelector streams(String... itags) {
    SourceSelector selector = new SourceSelector();
    // Each stream's URL carries its itag, so stream entries differ.
    for (String itag : itags) selector.getFormats().add(new StreamOption(itag, "http://host/" + itag));
    return selector;
  }

  @Test
  public void preferredItagWinsElseFallbackOrder() {
    assertEquals("22", streams("18", "22").formatForItag(22).getItag());
    // 22 missing: 18, 36, 17, 13, 22, 37, 38 are tried in that order, whatever the list order.
    assertEquals("36", streams("38", "17", "36").formatForItag(22).getItag());
    // 37 comes before 38 in the fallback order, so it wins although 38 is listed first.
    assertEquals("37", streams("38", "37").formatForItag(22).getItag());
    // With no itag of the fallback order present, the result is null rather than some other
    // stream.
    assertNull(streams("5", "43").formatForItag(22));
  }
}
