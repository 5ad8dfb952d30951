package com.gartetro.svn.tool;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.gartetro.svn.tool.model.SourceInputType;
import com.gartetro.svn.tool.model.SvnProject;
import com.gartetro.svn.tool.model.TargetOutputType;

import org.junit.rules.TemporaryFolder;

public class Dumps {

  /** The sample: r1 adds trunk/a and other/b, r2 changes other/b and has a revision property of its own, r3 copies trunk@2 to
   * branch, r4 sets mergeinfo on trunk that names /other, r5 is empty. */
  public static String sample() throws IOException {
    return new String(Dumps.class.getResourceAsStream("/sample.dump").readAllBytes(), StandardCharsets.UTF_8);
  }

  /** Creates a project through the start class in a new folder of temp, with its output in another. */
  public static String create(TemporaryFolder temp, String kind, SourceInputType inputType, Object input,
      TargetOutputType outputType, String... optionsAndPaths) throws Exception {
    File folder = new File(temp.getRoot(), "project" + temp.getRoot().list().length);
    new SvnTool().create(kind, folder.getPath(), inputType, input.toString(), outputType,
        new File(temp.getRoot(), "output" + temp.getRoot().list().length).getPath(), Arrays.asList(optionsAndPaths));
    return folder.getPath();
  }

  public static SvnProject run(String folder) throws Exception {
    return new SvnTool().run(folder, Long.MAX_VALUE);
  }

  public static String text(String path) throws IOException {
    return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
  }

  /** The revision numbers (#), logs, node paths and copy sources (@) of a dump, in order. */
  public static String outline(String path) throws IOException {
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
    Files.write(file.toPath(), dump.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  public static File repository(TemporaryFolder temp, String dump) throws Exception {
    File repository = temp.newFolder();
    svn("svnadmin", "create", repository.getPath());
    svn("sh", "-c", "svnadmin load -q " + repository + " < " + write(temp, dump));
    return repository;
  }

  public static String svn(String... command) throws Exception {
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (process.waitFor() != 0) {
      throw new IOException(String.join(" ", command) + ": " + output);
    }
    return output;
  }
}
