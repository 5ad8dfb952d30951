package com.gartetro.svn.tool.model.dumpfiles;

import com.gartetro.svn.tool.model.a3;
import com.gartetro.svn.tool.model.s;

public class q extends s {

  public q(a3 project) {
    super(project.getInputLocation());
  }

  public void a(a3 project) {
    project.useSourceInfo(this);
  }
}
