/*
 * Output stream that loads whatever is written to it into an existing repository. Writes go into a
 * pipe, and a background thread feeds the pipe's reading end to SVNRepos.load, with any error
 * recorded through fail. close ends the pipe so load sees end of stream, then waits for that
 * thread.
 */
package com.gartetro.svn.tool.model;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.log4j.Logger;
import org.apache.subversion.javahl.SVNRepos;

public class o extends n {

  private static final Logger LOGGER = Logger.getLogger(o.class);

  private final PipedOutputStream pipeOut;
  private final Thread loadThread;

  public o(final String repositoryPath) throws F {
    final PipedInputStream pipeIn = new PipedInputStream(1 << 20);
    try {
      pipeOut = new PipedOutputStream(pipeIn);
    } catch (IOException e) {
      // A failure to connect the pipe is rethrown as F with the same message.
      throw new F(e.getMessage(), e);
    }
    loadThread = new Thread(() -> {
      try {
        new SVNRepos().load(new File(repositoryPath), pipeIn, false, false, false, false, null, null);
      } catch (Throwable e) {
        fail(e);
      } finally {
        try {
          // Closing the reading end makes further writes to the pipe throw IOException, so the
          // writer also stops when load ends early.
          pipeIn.close();
        } catch (IOException e) {
          LOGGER.debug(e);
        }
      }
    });
    loadThread.start();
  }

  @Override
  public void write(int value) throws IOException {
    pipeOut.write(value);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws IOException {
    pipeOut.write(buffer, offset, length);
  }

  @Override
  public void close() throws IOException {
    // The pipe has to be closed before the join. Otherwise load would keep waiting for more input
    // and the join would never return.
    pipeOut.close();
    try {
      loadThread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
