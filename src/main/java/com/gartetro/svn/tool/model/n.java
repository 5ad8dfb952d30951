/*
 * Output stream base that keeps the last error passed to fail. a is true while no error is
 * recorded, and b returns the error. The field is volatile so that a failure set on a worker
 * thread is seen by the writing thread.
 */
package com.gartetro.svn.tool.model;

import java.io.OutputStream;

public abstract class n extends OutputStream {

  private volatile Throwable error;

  public boolean a() {
    return error == null;
  }

  public Throwable b() {
    return error;
  }

  protected void fail(Throwable cause) {
    error = cause;
  }
}
