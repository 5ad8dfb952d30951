/*
 * Checked exception whose unexpected flag, set only by the three-argument constructor, makes
 * SvnTool.main also print the cause.
 */
package com.gartetro.svn.tool.model;

public class C extends Exception {

  private boolean unexpected;

  public C(String message) {
    super(message);
  }

  public C(String message, Throwable cause, boolean unexpected) {
    super(message, cause);
    this.unexpected = unexpected;
  }

  public boolean isUnexpected() {
    return unexpected;
  }
}
