/*
 * Dump provider that reads a dump produced by running svnrdump against a URL. The child process's
 * standard output becomes the provider's source. When reading ends, the exit status is checked,
 * and the stderr text becomes the failure if the status is non-zero.
 */
package com.gartetro.svn.tool.model;

import java.io.IOException;

import org.apache.subversion.javahl.ClientException;

public class i extends DumpProvider {

  private final Process process;

  public i(ISvnToolService service, aQ monitor, String url, FileFilter filter, boolean unfilteredProcessing,
      boolean dropExistingEmptyRevisions, boolean dropEmptyRevisionsAndRenumber, boolean preserveRevisionsWithRevProps)
      throws IOException {
    super(dropExistingEmptyRevisions);
    // --quiet keeps progress lines and --non-interactive keeps prompts out, so stdout carries only
    // the dump.
    process = new ProcessBuilder("svnrdump", "dump", "--quiet", "--non-interactive", url).start();
    setSource(process.getInputStream());
  }

  @Override
  protected void ended() {
    try {
      // Stderr is read to its end before waitFor, so the child cannot stall on a full error pipe.
      // The trimmed text becomes the message of the ClientException raised on a non-zero exit.
      String errors = new String(process.getErrorStream().readAllBytes()).trim();
      if (process.waitFor() != 0) {
        fail(ClientException.fromException(new IOException(errors)));
      }
    } catch (IOException | InterruptedException e) {
      fail(e);
    }
  }

  @Override
  public void close() throws IOException {
    super.close();
    process.destroy();
  }
}
