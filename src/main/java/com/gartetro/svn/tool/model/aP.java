/*
 * Pairs a URL with a list of revisions, as built by s.e for one folder. a returns the URL, and d
 * returns the list reference exactly as it was passed in.
 */
package com.gartetro.svn.tool.model;

import java.util.List;

public class aP {

  private final String url;
  private final List<J> revisions;

  public aP(String url, List<J> revisions) {
    this.url = url;
    this.revisions = revisions;
  }

  public String a() {
    return url;
  }

  public List<J> d() {
    return revisions;
  }
}
