package com.gartetro.svn.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.gartetro.svn.tool.model.C;
import com.gartetro.svn.tool.model.SourceInputType;
import com.gartetro.svn.tool.model.SvnProject;
import com.gartetro.svn.tool.model.TargetOutputType;
import com.gartetro.svn.tool.model.TargetSvnVersion;
import com.gartetro.svn.tool.model.a0;
import com.gartetro.svn.tool.model.a2;
import com.gartetro.svn.tool.model.a3;
import com.gartetro.svn.tool.model.a4;
import com.gartetro.svn.tool.model.a5;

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

  private static List<Object> settings(SvnProject project) {
    return Arrays.asList(project.getClass(), project.getInputType(), project.getInputLocation(),
        project.getOutputType(), project.getTargetSvnVersion(), project.isDropEmptyRevisionsAndRenumber(),
        project.isDropExistingEmptyRevisions(), project.isDeltaFormatDumpFile(), project.isPreserveRevisionsWithRevProps(),
        project.isDropAllSvnMergeinfoProperties(), project.isDropAnyProblematicSvnMergeinfoProperties(),
        ((a2) project).getIncludePaths());
  }

  @Test
  public void eachKindIsCreatedLoadedAndSavedWithItsSettings() throws Exception {
    String[] kinds = {"copy", "filter", "revisions", "split"};
    Class<?>[] classes = {a3.class, a0.class, a4.class, a5.class};
    for (int kind = 0; kind < kinds.length; kind++) {
      String folder = Dumps.create(temp, kinds[kind], SourceInputType.SVN_URL, "file:///x", TargetOutputType.DUMP_FILE,
          "--svn=1.8", "--drop-empty-renumber", "--drop-existing-empty", "--deltas", "--preserve-revprops",
          "--drop-mergeinfo", "--drop-problematic-mergeinfo", "trunk", "branches/b");
      SvnProject loaded = SvnProject.load(folder, null);
      assertEquals(Arrays.asList(classes[kind], SourceInputType.SVN_URL, "file:///x", TargetOutputType.DUMP_FILE,
          TargetSvnVersion.SVN_1_8, true, true, true, true, true, true,
          Arrays.asList("trunk", "branches/b")), settings(loaded));
      loaded.setOutputType(TargetOutputType.REPOSITORY);
      loaded.setDropAllSvnMergeinfoProperties(false);
      loaded.save();
      SvnProject saved = SvnProject.load(folder, null);
      assertEquals(TargetOutputType.REPOSITORY, saved.getOutputType());
      assertFalse(saved.isDropAllSvnMergeinfoProperties());
    }
  }

  @Test
  public void aProjectFileWithoutFormatVersionIsUpgraded() throws Exception {
    String folder = Dumps.create(temp, "filter", SourceInputType.SVN_URL, "file:///x", TargetOutputType.DUMP_FILE, "trunk");
    File file = new File(folder, "project.svntool");
    Files.write(file.toPath(), Dumps.text(file.getPath()).replace("FileFormatVersion=\"2\"", "").getBytes());
    SvnProject.load(folder, null).trySave();
    assertTrue(Dumps.text(file.getPath()).contains("FileFormatVersion=\"2\""));
  }

  @Test
  public void projectFileErrors() throws Exception {
    File full = temp.newFolder();
    new File(full, "x").createNewFile();
    File file = temp.newFile();
    File broken = temp.newFolder();
    Files.write(new File(broken, "project.svntool").toPath(), "<a0 InputType=".getBytes());
    for (File location : new File[] {full, file}) {
      assertThrows(C.class, () -> new SvnTool().create("filter", location.getPath(), SourceInputType.SVN_URL, "u",
          TargetOutputType.DUMP_FILE, "o", Arrays.asList("trunk")));
    }
    for (File location : new File[] {new File(full, "missing"), file, full}) {
      assertFalse(assertThrows(C.class, () -> SvnProject.load(location.getPath(), null)).isUnexpected());
    }
    assertTrue(assertThrows(C.class, () -> SvnProject.load(broken.getPath(), null)).isUnexpected());
  }
}
