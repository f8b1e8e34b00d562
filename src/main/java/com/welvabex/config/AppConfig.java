package com.welvabex.config;

public final class AppConfig {

  public static boolean enabled=true;
  
}
