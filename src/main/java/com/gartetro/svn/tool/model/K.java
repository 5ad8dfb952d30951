package com.gartetro.svn.tool.model;

import java.util.List;

public class K extends J {

  private final S lastCopySource;

  public K(int revision, List<String> changedPaths, S lastCopySource) {
    super(revision, changedPaths);
    this.lastCopySource = lastCopySource;
  }

  public S w() {
    return lastCopySource;
  }

  public boolean e_3() {
    return w() == null;
  }
}
