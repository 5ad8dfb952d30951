/*
 * Checked exception carrying only a message; DumpProcessor raises it for malformed dump data.
 */
package com.gartetro.svn.tool.model;

public class B extends Exception {

  public B(String message) {
    super(message);
  }
}
