package com.gartetro.svn.tool.model;

public class aO {

  private final J revision;
  private final boolean noHistory;

  public aO(String url, J revision, boolean isRevision, boolean noHistory, boolean selected, boolean derived) {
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
