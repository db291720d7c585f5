package com.lannetia.app;

import unnamed.StartupHook;

final class UrlHandlerPlatform extends AppPlatform {
  public UrlHandlerPlatform() {
    try {
      StartupHook.setStartupListener(new UrlCallbackListener(this));
    } catch (NoClassDefFoundError e) {
      // the startup hook is not available here; run without it
    }
  }
}
