package com.gartetro.svn.tool;

import static com.gartetro.svn.tool.model.SourceInputType.DUMP_FILE_SYSTEM_LOCATION;
import static com.gartetro.svn.tool.model.SourceInputType.REPO_FILE_SYSTEM_LOCATION;
import static com.gartetro.svn.tool.model.SourceInputType.SVN_URL;
import static com.gartetro.svn.tool.model.TargetOutputType.DUMP_FILE;
import static com.gartetro.svn.tool.model.TargetOutputType.EXCLUDE_FILE;
import static com.gartetro.svn.tool.model.TargetOutputType.REPOSITORY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.gartetro.svn.tool.model.F;
import com.gartetro.svn.tool.model.I;
import com.gartetro.svn.tool.model.SourceInputType;
import com.gartetro.svn.tool.model.SvnProject;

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
    File source = Dumps.repository(temp, Dumps.sample());
    String repository = Dumps.run(Dumps.create(temp, "copy", REPO_FILE_SYSTEM_LOCATION, source, REPOSITORY, "--deltas",
        "--svn=1.8")).getOutputPaths()[0];
    assertEquals(Dumps.svn("svnlook", "tree", source.getPath()), Dumps.svn("svnlook", "tree", repository));
    assertEquals("5\n", Dumps.svn("svnlook", "youngest", repository));
    assertEquals('6', Dumps.text(repository + "/db/format").charAt(0));

    SvnProject copy = Dumps.run(Dumps.create(temp, "copy", DUMP_FILE_SYSTEM_LOCATION, Dumps.write(temp, Dumps.sample()),
        DUMP_FILE));
    assertEquals(Dumps.sample(), Dumps.text(copy.getOutputPaths()[0]));
    copy.createWriter(copy.getOutputLocation(), "/notes").close();
    assertTrue(copy.outputExists() && new File(copy.getOutputLocation(), "notes").exists());
    copy.deleteOutputs();
    assertFalse(copy.outputExists());

    String url = "file://" + source;
    String upToThree = Dumps.outline(new SvnTool().run(Dumps.create(temp, "copy", SVN_URL, url, DUMP_FILE), 3)
        .getOutputPaths()[0]);
    assertTrue(upToThree, upToThree.startsWith("#0 #1 r1") && upToThree.endsWith("#3 r3 branch@2"));
    SvnProject exclude = Dumps.run(Dumps.create(temp, "copy", SVN_URL, url, EXCLUDE_FILE));
    assertEquals(1, Dumps.text(exclude.getOutputPaths()[0]).split("\n").length);
  }

  @Test
  public void runErrorsEndTheRun() throws Exception {
    File source = Dumps.repository(temp, Dumps.sample());
    String copy = Dumps.create(temp, "copy", REPO_FILE_SYSTEM_LOCATION, source, DUMP_FILE);
    Dumps.run(copy);
    assertThrows(I.class, () -> Dumps.run(copy));
    File file = temp.newFile();
    new SvnTool().create("copy", file + "-r", REPO_FILE_SYSTEM_LOCATION, source.getPath(), REPOSITORY, file.getPath(),
        List.of());
    assertThrows(I.class, () -> Dumps.run(file + "-r"));
    new SvnTool().create("copy", file + "-d", REPO_FILE_SYSTEM_LOCATION, source.getPath(), DUMP_FILE, file.getPath(),
        List.of());
    assertThrows(F.class, () -> Dumps.run(file + "-d"));

    File missing = new File(temp.getRoot(), "missing");
    for (SourceInputType type : SourceInputType.values()) {
      String input = (type == SVN_URL ? "file://" : "") + missing;
      F failure = assertThrows(F.class, () -> Dumps.run(Dumps.create(temp, "copy", type, input, REPOSITORY)));
      assertTrue(failure.getMessage(), failure.getMessage().contains(missing.getPath()));
    }
    File damaged = Dumps.repository(temp, Dumps.sample());
    new File(damaged, "db/revs/0/3").delete();
    F broken = assertThrows(F.class, () -> Dumps.run(Dumps.create(temp, "copy", REPO_FILE_SYSTEM_LOCATION, damaged,
        REPOSITORY)));
    assertTrue(broken.getMessage(), broken.getMessage().contains("revision 3"));
  }
}
