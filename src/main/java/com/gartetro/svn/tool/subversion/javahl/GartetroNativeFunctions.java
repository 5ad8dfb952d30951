/*
 * Creates a repository by running "svnadmin create" with a compatibility version and an optional
 * config directory. Stderr is merged into stdout. A non-zero exit, an I/O failure, or an interrupt
 * while waiting is turned into a ClientException.
 */
package com.gartetro.svn.tool.subversion.javahl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.subversion.javahl.ClientException;

public class GartetroNativeFunctions {

  private static final Logger LOGGER = Logger.getLogger(GartetroNativeFunctions.class);

  public void create(File repository, File configDir, String compatibleVersion) throws ClientException {
    List<String> command = new ArrayList<String>(Arrays.asList("svnadmin", "create", "--compatible-version", compatibleVersion));
    if (configDir != null) {
      command.add("--config-dir");
      command.add(configDir.getPath());
    }
    // The repository path is added after all the options.
    command.add(repository.getPath());
    try {
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      // All output is read before waitFor, so the child cannot stall on a full pipe. The trimmed
      // text is the exception message on failure, and on success it is logged at debug level
      // together with the command.
      String output = new String(process.getInputStream().readAllBytes()).trim();
      if (process.waitFor() != 0) {
        throw ClientException.fromException(new IOException(output));
      }
      LOGGER.debug(command + " " + output);
    } catch (IOException | InterruptedException e) {
      throw ClientException.fromException(e);
    }
  }
}
