/*
 * Checked exception; a2.execute wraps unexpected processing failures in it.
 */
package com.gartetro.svn.tool.model;

public class I extends Exception {

  public I(String message) {
    super(message);
  }

  public I(String message, Throwable cause) {
    super(message, cause);
  }
}
