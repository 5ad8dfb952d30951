/*
 * Command-line entry point that either creates a project of one of four kinds or reloads a project
 * folder and processes it up to a revision. main dispatches on the first argument. create parses
 * the options into a version, a flag array and include paths, builds the kind's class reflectively
 * and stores the result in project, which a() later reads through getSourceInfo. run loads,
 * initializes, saves, processes and saves again, in that order. Any failure prints a message and
 * exits with status 1.
 */
package com.gartetro.svn.tool;

import com.gartetro.svn.tool.model.C;
import com.gartetro.svn.tool.model.ISvnToolService;
import com.gartetro.svn.tool.model.SourceInputType;
import com.gartetro.svn.tool.model.SvnProject;
import com.gartetro.svn.tool.model.TargetOutputType;
import com.gartetro.svn.tool.model.TargetSvnVersion;
import com.gartetro.svn.tool.model.a0;
import com.gartetro.svn.tool.model.a2;
import com.gartetro.svn.tool.model.a3;
import com.gartetro.svn.tool.model.a4;
import com.gartetro.svn.tool.model.a5;
import com.gartetro.svn.tool.model.aQ;
import com.gartetro.svn.tool.model.s;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SvnTool implements ISvnToolService {

  private static final Logger LOGGER = Logger.getLogger(SvnTool.class);

  private static final String USAGE = "usage: svntool create KIND PROJECT_FOLDER INPUT_TYPE INPUT OUTPUT_TYPE"
      + " OUTPUT_FOLDER [OPTION...] [PATH...]\n       svntool run PROJECT_FOLDER [MAX_REVISION]\n(see README.md)";

  /**
   * Order matters: create passes flags[0] to flags[5] by position into the constructor, so each
   * string's index fixes which constructor argument it sets; the fourth boolean argument, between
   * --deltas and --preserve-revprops, is always false.
   */
  private static final List<String> FLAGS = Arrays.asList("--drop-empty-renumber", "--drop-existing-empty",
      "--deltas", "--preserve-revprops", "--drop-mergeinfo", "--drop-problematic-mergeinfo");

  /**
   * Map.of gives an immutable map; a kind not listed here is rejected in create before any
   * reflection happens.
   */
  private static final Map<String, Class<? extends a2>> KINDS = Map.of("copy", a3.class, "filter", a0.class,
      "revisions", a4.class, "split", a5.class);

  private SvnProject project;

  @Override
  public s a() {
    // Throws NullPointerException until create or run has set project.
    return project.getSourceInfo();
  }

  @Override
  public Collection<String> i() {
    // A new fixed list of the three standard revision property names is built on each call.
    return Arrays.asList("svn:author", "svn:date", "svn:log");
  }

  public SvnProject create(String kind, String folder, SourceInputType inputType, String input,
      TargetOutputType outputType, String output, List<String> optionsAndPaths) throws Exception {
    TargetSvnVersion version = null;
    boolean[] flags = new boolean[FLAGS.size()];
    List<String> paths = new ArrayList<String>();
    for (String arg : optionsAndPaths) {
      if (arg.startsWith("--svn=")) {
        // For example --svn=1.10 becomes SVN_1_10; a version with no matching constant makes
        // valueOf throw IllegalArgumentException, and a repeated --svn keeps the last one.
        version = TargetSvnVersion.valueOf("SVN_" + arg.substring(6).replace('.', '_'));
      } else if (FLAGS.contains(arg)) {
        // A repeated flag just sets the same slot again.
        flags[FLAGS.indexOf(arg)] = true;
      } else if (arg.startsWith("--")) {
        // Any other argument starting with -- is an error, so an include path can never begin with
        // --.
        throw new IllegalArgumentException("Unknown option " + arg);
      } else {
        paths.add(arg);
      }
    }
    File location = new File(folder).getAbsoluteFile();
    if (!KINDS.containsKey(kind)) {
      throw new IllegalArgumentException("Unknown project kind " + kind);
    }
    // Uses the first public constructor, which in each kind is the fifteen-argument one, since the
    // no-argument constructor is package-private; the folder's last name becomes the project name
    // and its absolute path the location.
    a2 created = (a2) KINDS.get(kind).getConstructors()[0].newInstance(location.getName(), location.getPath(), input,
        inputType, output, outputType, version, this, flags[0], flags[1], flags[2], false, flags[3], flags[4], flags[5]);
    created.getIncludePaths().addAll(paths);
    created.create();
    project = created;
    return created;
  }

  public SvnProject run(String folder, long maxRevision) throws Exception {
    // Set first, so any call to a() made while the following steps run sees this project.
    project = SvnProject.load(folder, this);
    project.initialize(this);
    project.trySave();
    // A fresh aQ wrapping null and no extension registry are passed, and maxRevision bounds the
    // processing.
    project.process(new aQ(null), null, maxRevision);
    project.save();
    return project;
  }

  public static void main(String[] args) {
    try {
      // create needs at least seven arguments; everything from index 7 on is options and paths. An
      // unknown enum name makes valueOf throw IllegalArgumentException, which the generic handler
      // below reports.
      if (args.length >= 7 && args[0].equals("create")) {
        new SvnTool().create(args[1], args[2], SourceInputType.valueOf(args[3]), args[4],
            TargetOutputType.valueOf(args[5]), args[6], Arrays.asList(args).subList(7, args.length));
      } else if ((args.length == 2 || args.length == 3) && args[0].equals("run")) {
        // Without MAX_REVISION the limit is Long.MAX_VALUE, so every revision is processed; a
        // non-numeric value throws NumberFormatException.
        SvnProject done = new SvnTool().run(args[1], args.length == 3 ? Long.parseLong(args[2]) : Long.MAX_VALUE);
        // Output paths are printed one per line only after a successful run; create prints
        // nothing.
        for (String outputPath : done.getOutputPaths()) {
          System.out.println(outputPath);
        }
      } else {
        System.err.println(USAGE);
        System.exit(1);
      }
    } catch (C e) {
      System.err.println(e.getMessage());
      // The cause is printed only for a C built with the three-argument constructor and unexpected
      // set to true.
      if (e.isUnexpected()) {
        System.err.println(e.getCause());
      }
      System.exit(1);
    } catch (Exception e) {
      // The stack trace goes only to the debug log; the user sees just the message.
      LOGGER.debug(e.getMessage(), e);
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }
}
