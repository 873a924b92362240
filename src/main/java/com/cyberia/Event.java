package com.cyberia;

/**
 * The device events that the module sends to JavaScript, which subscribes to them by getName().
 */
public enum Event {
  CLEAR_ARCHIVE,
  DELETE_PUBLICATION,
  DOWNLOAD_STATUS,
  DOWNLOAD_PROGRESSION;

  public String getName() {
    return name();
  }
}
