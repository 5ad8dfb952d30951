/*
 * InputStream base class that forwards reads to a source set by a subclass and remembers the first
 * read failure. The subclass must call setSource before any read. A read that sees end of stream
 * calls ended(); a failing read records the IOException through fail and rethrows it. a() is true
 * while no failure is recorded. fail is ignored after close or once an error exists, so b()
 * returns the first one.
 */
package com.gartetro.svn.tool.model;

import java.io.IOException;
import java.io.InputStream;

public abstract class DumpProvider extends InputStream {

  private final boolean dropExistingEmptyRevisions;
  private InputStream source;
  private volatile Throwable error;
  private volatile boolean closed;

  protected DumpProvider(boolean dropExistingEmptyRevisions) {
    this.dropExistingEmptyRevisions = dropExistingEmptyRevisions;
  }

  protected void setSource(InputStream source) {
    this.source = source;
  }

  public boolean isDropExistingEmptyRevisions() {
    return dropExistingEmptyRevisions;
  }

  public boolean a() {
    return error == null;
  }

  public Throwable b() {
    return error;
  }

  protected void fail(Throwable cause) {
    if (!closed && error == null) {
      error = cause;
    }
  }

  protected void ended() {
  }

  @Override
  public int read() throws IOException {
    byte[] one = new byte[1];
    // The & 0xff maps a byte to 0–255, so -1 means only the end of the stream.
    return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    try {
      int count = source.read(buffer, offset, length);
      if (count < 0) {
        ended();
      }
      return count;
    } catch (IOException e) {
      fail(e);
      throw e;
    }
  }

  @Override
  public void close() throws IOException {
    closed = true;
    source.close();
  }
}
