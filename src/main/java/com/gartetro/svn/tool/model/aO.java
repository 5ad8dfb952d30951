package com.gartetro.svn.tool.model;

public class aO {

  private final String url;
  private final J revision;
  private final boolean noHistory;

  public aO(String url, J revision, boolean isRevision, boolean noHistory, boolean selected, boolean derived) {
    this.url = url;
    this.revision = revision;
    this.noHistory = noHistory;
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
