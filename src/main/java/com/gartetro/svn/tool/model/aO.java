package com.gartetro.svn.tool.model;

public class aO {

  private final String url;
  private final J revision;
  private final boolean isRevision;
  private final boolean noHistory;
  private final boolean selected;
  private final boolean derived;

  public aO(String url, J revision, boolean isRevision, boolean noHistory, boolean selected, boolean derived) {
    this.url = url;
    this.revision = revision;
    this.isRevision = isRevision;
    this.noHistory = noHistory;
    this.selected = selected;
    this.derived = derived;
  }

  public String getUrl() {
    return url;
  }

  public J getRevision() {
    return revision;
  }

  public boolean isNoHistory() {
    return noHistory;
  }
}
