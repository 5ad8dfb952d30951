/*
 * Checked exception that always carries both a message and an underlying cause.
 */
package com.gartetro.svn.tool.model.dumpfiles;

public class d extends Exception {

  public d(String message, Throwable cause) {
    super(message, cause);
  }
}
