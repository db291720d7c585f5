/*
 * Describes what a component reports about drag, drop and move support, and where its drop action
 * is set.
 */
package com.lorrerel.ui;

import javax.swing.TransferHandler;

public interface TransferSupport {
  boolean isDragEnabled();

  boolean isDropEnabled();

  boolean isMoveEnabled();

  TransferHandler getTransferHandler();

  void setDropAction(int dragAction);
}
