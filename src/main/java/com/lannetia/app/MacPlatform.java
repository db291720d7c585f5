/*
 * AppPlatform delegate for native-menu-bar platforms; adds no behaviour.
 */
package com.lannetia.app;

final class MacPlatform extends AppPlatform {
  MacPlatform() {
  }
}
