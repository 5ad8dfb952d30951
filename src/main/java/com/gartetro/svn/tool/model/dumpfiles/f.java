/*
 * Checked exception with a message and an optional cause, declared by the project process methods.
 */
package com.gartetro.svn.tool.model.dumpfiles;

public class f extends Exception {

  public f(String message) {
    super(message);
  }

  public f(String message, Throwable cause) {
    super(message, cause);
  }
}
