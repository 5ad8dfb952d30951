/*
 * Source record rooted at a project's input location. a hands this recorder to the project's
 * useSourceInfo so that the project keeps it.
 */
package com.gartetro.svn.tool.model.dumpfiles;

import com.gartetro.svn.tool.model.a3;
import com.gartetro.svn.tool.model.s;

public class SourceRecorder extends s {

  public SourceRecorder(a3 project) {
    super(project.getInputLocation());
  }

  public void a(a3 project) {
    project.useSourceInfo(this);
  }
}
