/*
 * Checked exception carrying only a message. The filter test expects it when a kept path copies
 * from a dropped one.
 */
package com.gartetro.svn.tool.model;

public class v extends Exception {

  public v(String message) {
    super(message);
  }
}
