/*
 * Checks that each project kind round-trips through its project file. That covers creating it with
 * every option, loading it back, saving a change, and writing back a format attribute that had
 * been removed. It also checks that bad locations and broken files raise C, and that only the
 * broken file is marked unexpected.
 */
package com.gartetro.svn.tool;

import static org.junit.Assert.*;

import com.gartetro.svn.tool.model.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectFileTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void eachKindIsCreatedLoadedAndSavedWithItsSettings() throws Exception {
    // Pairs of kind name and the class that loading must produce, read two at a time: copy gives
    // a3, filter a0, revisions a4 and split a5.
    List<?> kinds = Arrays.asList("copy", a3.class, "filter", a0.class, "revisions", a4.class, "split", a5.class);
    for (int kind = 0; kind < kinds.size(); kind += 2) {
      String folder = Dumps.create(temp, (String) kinds.get(kind), SourceInputType.SVN_URL, "file:///x",
          TargetOutputType.DUMP_FILE, "--svn=1.8", "--drop-empty-renumber", "--drop-existing-empty", "--deltas",
          "--preserve-revprops", "--drop-mergeinfo", "--drop-problematic-mergeinfo", "trunk", "b/c");
      SvnProject p = SvnProject.load(folder, null);
      // All six flags compared here were passed as options, so each getter must return true.
      // "--svn=1.8" maps to SVN_1_8, and the include paths keep their order.
      assertEquals(Arrays.asList(kinds.get(kind + 1), SourceInputType.SVN_URL, "file:///x", TargetOutputType.DUMP_FILE,
          TargetSvnVersion.SVN_1_8, true, true, true, true, true, true, Arrays.asList("trunk", "b/c")),
          Arrays.asList(p.getClass(), p.getInputType(), p.getInputLocation(), p.getOutputType(),
              p.getTargetSvnVersion(), p.isDropEmptyRevisionsAndRenumber(), p.isDropExistingEmptyRevisions(),
              p.isDeltaFormatDumpFile(), p.isPreserveRevisionsWithRevProps(), p.isDropAllSvnMergeinfoProperties(),
              p.isDropAnyProblematicSvnMergeinfoProperties(), ((a2) p).getIncludePaths()));
      p.setOutputType(TargetOutputType.REPOSITORY);
      p.save();
      assertEquals(TargetOutputType.REPOSITORY, SvnProject.load(folder, null).getOutputType());
      File file = new File(folder, "project.svntool");
      // The FileFormatVersion attribute is removed from the saved file. The file must still load,
      // and trySave must write it back with version 2.
      Files.writeString(file.toPath(), Dumps.text(file.getPath()).replace("FileFormatVersion=\"2\"", ""));
      SvnProject.load(folder, null).trySave();
      assertTrue(Dumps.text(file.getPath()).contains("FileFormatVersion=\"2\""));
    }
  }

  @Test
  public void projectFileErrors() throws Exception {
    File full = temp.newFolder();
    new File(full, "x").createNewFile();
    File file = temp.newFile();
    File broken = temp.newFolder();
    Files.writeString(new File(broken, "project.svntool").toPath(), "<a0 InputType=");
    // Neither a folder that already holds a file nor a path that is a plain file is accepted as a
    // place to create a project.
    for (File location : new File[] {full, file}) {
      assertThrows(C.class, () -> new SvnTool().create("filter", location.getPath(), SourceInputType.SVN_URL, "u",
          TargetOutputType.DUMP_FILE, "o", List.of()));
    }
    for (File location : new File[] {new File(full, "missing"), file, full}) {
      // A missing folder, a plain file, and a folder without a project file are expected failures,
      // so isUnexpected is false for each. Only the half-written XML in broken counts as
      // unexpected.
      assertFalse(assertThrows(C.class, () -> SvnProject.load(location.getPath(), null)).isUnexpected());
    }
    assertTrue(assertThrows(C.class, () -> SvnProject.load(broken.getPath(), null)).isUnexpected());
  }
}
