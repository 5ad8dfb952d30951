/*
 * Runs copy projects over every input type and output type, against a repository built from the
 * sample. It then checks the errors that end a run: a rerun over existing output, an output
 * location that is a plain file, a missing source for each input type, and a repository with a
 * deleted revision file.
 */
package com.gartetro.svn.tool;

import static com.gartetro.svn.tool.Dumps.*;
import static com.gartetro.svn.tool.model.SourceInputType.*;
import static com.gartetro.svn.tool.model.TargetOutputType.*;
import static org.junit.Assert.*;

import com.gartetro.svn.tool.model.F;
import com.gartetro.svn.tool.model.I;
import com.gartetro.svn.tool.model.SourceInputType;
import com.gartetro.svn.tool.model.SvnProject;
import com.gartetro.svn.tool.model.TargetOutputType;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SourcesAndOutputsTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void copyReadsEachInputTypeAndWritesEachOutputType() throws Exception {
    File source = repository(temp, sample());
    // With --deltas, the dump stores delta-encoded text, which shows up as "Text-delta: true".
    assertTrue(text(output(create(temp, "copy", REPO_FILE_SYSTEM_LOCATION, source, DUMP_FILE, "--deltas")))
        .contains("Text-delta: true"));
    String url = "file://" + source;
    // A run limit of 3 stops the copy at revision 3. The new repository's youngest revision is
    // therefore 3, and its tree matches the source at r3. The effect of "--svn=1.8" is checked
    // through the first character of db/format.
    String repository = new SvnTool().run(create(temp, "copy", SVN_URL, url, REPOSITORY, "--svn=1.8"), 3)
        .getOutputPaths()[0];
    assertEquals(svn("svnlook", "tree", "-r", "3", source.getPath()), svn("svnlook", "tree", repository));
    assertEquals("3\n", svn("svnlook", "youngest", repository));
    assertEquals('6', text(repository + "/db/format").charAt(0));

    SvnProject copy = run(sampleProject(temp, "copy"));
    // A dump-file to dump-file copy with no options reproduces the sample byte for byte.
    assertEquals(sample(), text(copy.getOutputPaths()[0]));
    assertTrue(copy.outputExists());
    copy.deleteOutputs();
    assertFalse(copy.outputExists());

    SvnProject exclude = run(create(temp, "copy", SVN_URL, url, EXCLUDE_FILE));
    // An EXCLUDE_FILE output holds a single line.
    assertEquals(1, text(exclude.getOutputPaths()[0]).split("\n").length);
  }

  @Test
  public void runErrorsEndTheRun() throws Exception {
    File source = repository(temp, sample());
    String copy = create(temp, "copy", REPO_FILE_SYSTEM_LOCATION, source, DUMP_FILE);
    run(copy);
    // Running again over output that already exists fails with I.
    assertThrows(I.class, () -> run(copy));
    File file = temp.newFile();
    for (TargetOutputType type : List.of(REPOSITORY, DUMP_FILE)) {
      // The output location is an existing plain file. With a repository output the run fails with
      // I, and with a dump-file output it fails with F.
      new SvnTool().create("copy", file + "-" + type, REPO_FILE_SYSTEM_LOCATION, source.getPath(), type, file.getPath(),
          List.of());
      Exception failure = assertThrows(Exception.class, () -> run(file + "-" + type));
      assertEquals(type == REPOSITORY ? I.class : F.class, failure.getClass());
    }

    File missing = new File(temp.getRoot(), "missing");
    for (SourceInputType type : SourceInputType.values()) {
      String input = (type == SVN_URL ? "file://" : "") + missing;
      F failure = assertThrows(F.class, () -> run(create(temp, "copy", type, input, REPOSITORY)));
      assertTrue(failure.getMessage(), failure.getMessage().contains(missing.getPath()));
    }
    File damaged = repository(temp, sample());
    // Deleting db/revs/0/3 makes the run fail with F, and the message mentions revision 3.
    new File(damaged, "db/revs/0/3").delete();
    F broken = assertThrows(F.class, () -> run(create(temp, "copy", REPO_FILE_SYSTEM_LOCATION, damaged,
        REPOSITORY)));
    assertTrue(broken.getMessage(), broken.getMessage().contains("revision 3"));
  }
}
