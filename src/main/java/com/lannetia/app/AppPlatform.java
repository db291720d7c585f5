/*
 * Picks a platform-specific delegate once, when the class is first loaded, and exposes it through
 * getPlatform. browseUrl, getAppName and getVersion forward to the shared ApplicationPlatform
 * instance. getPadUrl builds a pad XML URL from the staging flag, the edition name and the app
 * name.
 */
package com.lannetia.app;

import java.net.MalformedURLException;
import java.net.URL;

import com.lorrerel.ui.ApplicationPlatform;

public abstract class AppPlatform extends ApplicationPlatform {
  static {
    ApplicationPlatform p = ApplicationPlatform.getInstance();

    // Checks run in this order, so a platform reporting both a native menu bar and full screen
    // gets MacPlatform; if none matches, class loading fails with the AssertionError.
    if (p.isNativeMenuBar()) {
      p.setDelegate(new MacPlatform());
    } else if (p.isFullScreen()) {
      p.setDelegate(new UrlHandlerPlatform());
    } else if (p.isFileDialogSupported()) {
      p.setDelegate(new DefaultPlatform());
    } else {
      throw new AssertionError("Unknown Platform");
    }
  }

  public static AppPlatform getPlatform() {
    // The cast assumes the delegate is the AppPlatform subclass installed by the static block.
    return (AppPlatform) ApplicationPlatform.getInstance().getDelegate();
  }

  @Override
  public final void browseUrl(String url) {
    ApplicationPlatform.getInstance().browseUrl(url);
  }

  public final URL getPadUrl() {
    URL padUrl = null;

    try {
      String urlText;

      if (FLApplication.isStaging())
        urlText = "http://stage1.vendor.example/pad/app_%s_%s_pad.xml";
      else
        urlText = "http://vendor.example/pad/app_%s_%s_pad.xml";

      // The two %s slots are filled in order, edition name then app name, e.g. edition pro and app
      // X give app_pro_X_pad.xml.
      urlText = String.format(urlText, Edition.getInstance().getEditionName(), ApplicationPlatform.getInstance().getAppName());
      padUrl = new URL(urlText);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

    return padUrl;
  }

  @Override
  public final String getAppName() {
    return ApplicationPlatform.getInstance().getAppName();
  }

  @Override
  public final String getVersion() {
    return ApplicationPlatform.getInstance().getVersion();
  }

  @Override
  public final String getSettingsDirectory() {
    return null;
  }
}
