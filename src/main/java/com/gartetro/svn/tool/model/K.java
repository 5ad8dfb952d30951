/*
 * A revision with changed paths and an optional copy source. e_3() is true when there is none, and
 * a2 follows w() to select a copy source or drop the revisions that depend on it.
 */
package com.gartetro.svn.tool.model;

import java.util.List;

public class K extends J {

  private final CopySource lastCopySource;

  public K(int revision, List<String> changedPaths, CopySource lastCopySource) {
    super(revision, changedPaths);
    this.lastCopySource = lastCopySource;
  }

  public CopySource w() {
    return lastCopySource;
  }

  public boolean e_3() {
    return w() == null;
  }
}
