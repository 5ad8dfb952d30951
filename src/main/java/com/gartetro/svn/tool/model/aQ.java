/*
 * Wraps an Eclipse progress monitor so callers can ask a whether the run was cancelled. A null
 * monitor never reports cancellation, which ProcessorTest relies on when it passes new aQ(null).
 */
package com.gartetro.svn.tool.model;

import org.eclipse.core.runtime.IProgressMonitor;

public class aQ {

  private final IProgressMonitor monitor;

  public aQ(IProgressMonitor monitor) {
    this.monitor = monitor;
  }

  public boolean a() {
    return monitor != null && monitor.isCanceled();
  }
}
