/*
 * Test helpers that build projects from a sample dump, run them, and reduce dumps to a short
 * outline for comparison. create names each project and output folder by how many entries the temp
 * root already holds. sampleProject writes the sample to a file before creating the project.
 * repository builds a real repository by calling svnadmin through a shell.
 */
package com.gartetro.svn.tool;

import static com.gartetro.svn.tool.model.SourceInputType.DUMP_FILE_SYSTEM_LOCATION;
import static com.gartetro.svn.tool.model.TargetOutputType.DUMP_FILE;

import com.gartetro.svn.tool.model.SourceInputType;
import com.gartetro.svn.tool.model.SvnProject;
import com.gartetro.svn.tool.model.TargetOutputType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.TemporaryFolder;

public class Dumps {

  /** r1 adds trunk/a, other/b; r2 changes other/b, has a revision property "custom"; r3 copies trunk@2 to branch;
   * r4 sets mergeinfo on trunk that names /other; r5 is empty. */
  public static String sample() throws IOException {
    return new String(Dumps.class.getResourceAsStream("/sample.dump").readAllBytes());
  }

  public static String create(TemporaryFolder temp, String kind, SourceInputType inputType, Object input,
      TargetOutputType outputType, String... optionsAndPaths) throws Exception {
    // The suffix is the number of entries already in the temp root, so it grows as earlier
    // projects, outputs and written dumps accumulate.
    int number = temp.getRoot().list().length;
    new SvnTool().create(kind, temp.getRoot() + "/project" + number, inputType, input.toString(), outputType,
        temp.getRoot() + "/output" + number, Arrays.asList(optionsAndPaths));
    return temp.getRoot() + "/project" + number;
  }

  public static String sampleProject(TemporaryFolder temp, String kind, String... optionsAndPaths) throws Exception {
    return create(temp, kind, DUMP_FILE_SYSTEM_LOCATION, write(temp, sample()), DUMP_FILE, optionsAndPaths);
  }

  public static SvnProject run(String folder) throws Exception {
    // Long.MAX_VALUE as the revision limit lets every revision run; SourcesAndOutputsTest shows
    // that a limit of 3 stops at revision 3.
    return new SvnTool().run(folder, Long.MAX_VALUE);
  }

  public static String output(String folder) throws Exception {
    // Returns only the first output path. A split project reports more than one.
    return run(folder).getOutputPaths()[0];
  }

  public static String text(String path) throws IOException {
    return new String(Files.readAllBytes(Path.of(path)));
  }

  /** The revision numbers (#), logs, node paths and copy sources (@) of a dump, in order. */
  public static String outline(String path) throws IOException {
    // Each match adds one token. A revision header gives " #N", the line after svn:log's
    // value-length line gives the log text, and a node path gives the path. A copy-from revision
    // is appended as "@N" with no space, so a copied node reads "branch@2".
    Matcher matcher = Pattern.compile("Revision-number: (\\d+)|svn:log\nV \\d+\n(.*)|Node-path: (.*)|Node-copyfrom-rev: (.*)")
        .matcher(text(path));
    StringBuilder found = new StringBuilder();
    while (matcher.find()) {
      found.append(matcher.group(1) != null ? " #" + matcher.group(1) : matcher.group(4) != null ? "@" + matcher.group(4)
          : " " + (matcher.group(2) != null ? matcher.group(2) : matcher.group(3)));
    }
    return found.toString().trim();
  }

  public static File write(TemporaryFolder temp, String dump) throws IOException {
    File file = temp.newFile();
    Files.writeString(file.toPath(), dump);
    return file;
  }

  public static File repository(TemporaryFolder temp, String dump) throws Exception {
    File repository = temp.newFolder();
    svn("svnadmin", "create", repository.getPath());
    // The load goes through sh so the dump file can be redirected into svnadmin's standard input.
    // -q keeps the output short.
    svn("sh", "-c", "svnadmin load -q " + repository + " < " + write(temp, dump));
    return repository;
  }

  public static String svn(String... command) throws Exception {
    // Stderr is merged into stdout so that the thrown IOException carries the tool's error text.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    if (process.waitFor() != 0) {
      throw new IOException(output);
    }
    return output;
  }
}
