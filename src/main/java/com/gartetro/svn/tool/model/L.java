/*
 * A revision with no changed paths; DumpProcessor records revisions that have no nodes as L.
 */
package com.gartetro.svn.tool.model;

import java.util.Collections;

public class L extends J {

  public L(int revision) {
    super(revision, Collections.<String>emptyList());
  }
}
