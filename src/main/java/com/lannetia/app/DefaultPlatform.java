/*
 * AppPlatform delegate for file-dialog platforms; adds no behaviour.
 */
package com.lannetia.app;

final class DefaultPlatform extends AppPlatform {
  DefaultPlatform() {
  }
}
