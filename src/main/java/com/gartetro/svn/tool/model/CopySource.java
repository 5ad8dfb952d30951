/*
 * Immutable J plus a version number; DumpProcessor.record fills both from a node's copy-from
 * revision.
 */
package com.gartetro.svn.tool.model;

public class CopySource {

  private final J revision;
  private final int version;

  public CopySource(J revision, int version) {
    this.revision = revision;
    this.version = version;
  }

  public J b() {
    return revision;
  }

  public int d() {
    return version;
  }
}
