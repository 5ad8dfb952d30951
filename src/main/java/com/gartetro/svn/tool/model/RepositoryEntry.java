/*
 * Immutable holder of a J revision and a no-history flag, both taken from the constructor.
 */
package com.gartetro.svn.tool.model;

public class RepositoryEntry {

  private final J revision;
  private final boolean noHistory;

  public RepositoryEntry(String url, J revision, boolean isRevision, boolean noHistory, boolean selected, boolean derived) {
    this.revision = revision;
    this.noHistory = noHistory;
  }

  public J getRevision() {
    return revision;
  }

  public boolean isNoHistory() {
    return noHistory;
  }
}
