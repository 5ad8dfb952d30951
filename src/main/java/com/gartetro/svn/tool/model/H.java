/*
 * Message-only checked exception; DumpProcessor raises it for unsupported dump format versions.
 */
package com.gartetro.svn.tool.model;

public class H extends Exception {

  public H(String message) {
    super(message);
  }
}
