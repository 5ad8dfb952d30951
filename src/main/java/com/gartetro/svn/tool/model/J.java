/*
 * Base for recorded revisions: a revision number and the list of changed paths, both fixed at
 * construction.
 */
package com.gartetro.svn.tool.model;

import java.util.List;

public abstract class J {

  private final int revision;
  private final List<String> changedPaths;

  protected J(int revision, List<String> changedPaths) {
    this.revision = revision;
    this.changedPaths = changedPaths;
  }

  public int b() {
    return revision;
  }

  public List<String> getChangedPaths() {
    return changedPaths;
  }

  /**
   * Subtracts version from the given K's revision number; a K for r10 with version 7 gives 3.
   */
  public int a(K copy, int version) {
    return copy.b() - version;
  }
}
