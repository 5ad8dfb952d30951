package com.gartetro.svn.tool.model;

public class S {

  private final J revision;
  private final int version;

  public S(J revision, int version) {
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
