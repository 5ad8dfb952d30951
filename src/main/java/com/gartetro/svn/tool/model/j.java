/*
 * Dump provider that dumps a local repository through JavaHL on a background thread. The thread
 * writes revisions 0 to HEAD into a pipe whose reading end is the provider's source, and any error
 * it hits is recorded with fail. The thread always closes the writing end, so the reader sees end
 * of stream. close first closes the provider, then waits for the thread to finish.
 */
package com.gartetro.svn.tool.model;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.log4j.Logger;
import org.apache.subversion.javahl.SVNRepos;
import org.apache.subversion.javahl.types.Revision;

public class j extends DumpProvider {

  private static final Logger LOGGER = Logger.getLogger(j.class);

  private final Thread dumpThread;

  public j(ISvnToolService service, aQ monitor, final String location, FileFilter filter, boolean unfilteredProcessing,
      boolean dropExistingEmptyRevisions, boolean dropEmptyRevisionsAndRenumber, final boolean deltaFormatDumpFile,
      boolean preserveRevisionsWithRevProps) throws IOException {
    super(dropExistingEmptyRevisions);
    // The pipe buffer of 1 << 20 = 1,048,576 bytes lets the dump run ahead of the reader before a
    // write blocks.
    PipedInputStream pipeIn = new PipedInputStream(1 << 20);
    final PipedOutputStream pipeOut = new PipedOutputStream(pipeIn);
    setSource(pipeIn);
    dumpThread = new Thread(() -> {
      try {
        // deltaFormatDumpFile is passed through to the dump call. SourcesAndOutputsTest expects
        // "Text-delta: true" in the output when --deltas is set.
        new SVNRepos().dump(new File(location), pipeOut, Revision.getInstance(0), Revision.HEAD, false,
            deltaFormatDumpFile, null);
      } catch (Throwable e) {
        fail(e);
      } finally {
        try {
          pipeOut.close();
        } catch (IOException e) {
          LOGGER.debug(e);
        }
      }
    });
    dumpThread.start();
  }

  @Override
  public void close() throws IOException {
    super.close();
    try {
      // The join comes after super.close, so the thread has finished before close returns. An
      // interrupt during the wait is set again on the current thread rather than dropped.
      dumpThread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
