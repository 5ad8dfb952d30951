/*
 * Checked exception; DumpProcessor wraps filter creation failures in it.
 */
package com.gartetro.svn.tool.model;

public class F extends Exception {

  public F(String message) {
    super(message);
  }

  public F(String message, Throwable cause) {
    super(message, cause);
  }
}
