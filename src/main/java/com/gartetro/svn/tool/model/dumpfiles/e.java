/*
 * Checked exception with a message and an optional cause. ProcessorTest expects it when a dump is
 * cut short.
 */
package com.gartetro.svn.tool.model.dumpfiles;

public class e extends Exception {

  public e(String message) {
    super(message);
  }

  public e(String message, Throwable cause) {
    super(message, cause);
  }
}
