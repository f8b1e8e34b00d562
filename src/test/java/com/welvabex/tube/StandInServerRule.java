package com.welvabex.tube;

import com.welvabex.config.AppConfig;
import com.welvabex.standin.StandInServer;

import org.junit.rules.ExternalResource;

/** Starts the stand-in server for each test and points the app's settings at it. */
public class StandInServerRule extends ExternalResource {
  public StandInServer server;

  @Override
  protected void before() throws Exception {
    // Port 0 lets the system pick a free port for each test.
    server = StandInServer.start(0);
    // All three roots point at the same server.
    AppConfig.dataApiRoot = AppConfig.suggestRoot = AppConfig.videoHostRoot = server.rootUrl();
  }

  @Override
  protected void after() {
    server.stop();
  }
}
