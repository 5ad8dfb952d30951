/*
 * Runs filter, revisions and split projects over the sample dump and compares outlines of their
 * outputs. It also checks which exceptions damaged dumps and cancellation raise, and that a filter
 * contributed through an extension registry is applied. Each expected outline lists the revision
 * numbers after any renumbering, then each revision's log text and node paths.
 */
package com.gartetro.svn.tool;

import static com.gartetro.svn.tool.Dumps.*;
import static org.junit.Assert.*;

import com.gartetro.svn.tool.model.*;
import com.gartetro.svn.tool.model.dumpfiles.e;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessorTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Contributed filter that refuses every path starting with "other". The last test loads it by
   * class name from the registry.
   */
  public static class NoOther implements FileFilter {
    public boolean accepts(int revision, String path) {
      return !path.startsWith("other");
    }
  }

  @Test
  public void filterKeepsTheIncludePathsAndRefusesCopiesFromDroppedPaths() throws Exception {
    // With trunk and branch kept, r2 touches only other/b, so it is emptied and dropped, and r3
    // becomes #2. Branch's copy source is renumbered from 2 to 1, giving "branch@1". Keeping
    // branch alone raises v, because branch copies from trunk, which is filtered out.
    assertEquals("#0 #1 r1 trunk trunk/a #2 r3 branch@1 #3 r4 trunk #4 r5",
        outline(output(sampleProject(temp, "filter", "--drop-empty-renumber", "trunk", "branch"))));
    assertThrows(v.class, () -> run(sampleProject(temp, "filter", "branch")));
  }

  @Test
  public void revisionsKeepsWholeTheRevisionsThatTouchTheIncludePaths() throws Exception {
    // r1 and r2 touch other and keep all their nodes, trunk included. r3 and r4 lose their nodes
    // but stay as revisions, so no number moves.
    assertEquals("#0 #1 r1 trunk trunk/a other other/b #2 r2 other/b #3 r3 #4 r4 #5 r5",
        outline(output(sampleProject(temp, "revisions", "other"))));
  }

  @Test
  public void splitWritesAnOutputForEachIncludePath() throws Exception {
    // "/other/" is given with slashes and still gets its own output, the second one.
    SvnProject split = run(sampleProject(temp, "split", "--drop-empty-renumber", "trunk", "/other/"));
    String[] outputs = split.getOutputPaths();
    assertTrue(split.isNested() && outputs[0].endsWith("/repository-trunk.dump"));
    // Each output keeps r1 and the revisions that touch its own path. r5 was already empty in the
    // source and survives, because renumbering drops only revisions that filtering emptied.
    assertEquals("#0 #1 r1 trunk trunk/a #2 r4 trunk #3 r5", outline(outputs[0]));
    assertEquals("#0 #1 r1 other other/b #2 r2 other/b #3 r5", outline(outputs[1]));
  }

  @Test
  public void emptyRevisionsAreDroppedAsAsked() throws Exception {
    // --drop-existing-empty removes r5, which was empty in the source. It keeps r2, emptied by
    // filtering, without renumbering, so branch still copies from 2.
    assertEquals("#0 #1 r1 trunk trunk/a #2 r2 #3 r3 branch@2 #4 r4 trunk",
        outline(output(sampleProject(temp, "filter", "--drop-existing-empty", "trunk", "branch"))));
    // --preserve-revprops keeps r2 despite --drop-empty-renumber because r2 carries the "custom"
    // revision property. So nothing is renumbered, and the already-empty r5 stays.
    assertEquals("#0 #1 r1 trunk trunk/a #2 r2 #3 r3 branch@2 #4 r4 trunk #5 r5", outline(output(sampleProject(temp,
        "filter", "--drop-empty-renumber", "--preserve-revprops", "trunk", "branch"))));
  }

  @Test
  public void mergeinfoIsDroppedAsAsked() throws Exception {
    // Each case pairs an option with a third include path. Only dropping problematic mergeinfo
    // while other is kept leaves r4's svn:mergeinfo, which names /other, in the dump.
    String[][] cases = {{"--drop-mergeinfo", "other"}, {"--drop-problematic-mergeinfo", "branch"},
        {"--drop-problematic-mergeinfo", "other"}};
    for (int i = 0; i < cases.length; i++) {
      String dump = text(output(sampleProject(temp, "filter", cases[i][0], "trunk", "branch", cases[i][1])));
      assertEquals(i == 2, dump.contains("svn:mergeinfo"));
      // Loading each result into a fresh repository checks that the filtered dump is still
      // accepted by svnadmin.
      repository(temp, dump);
    }
  }

  @Test
  public void processorErrorsCancelAndContributedFilters() throws Exception {
    String sample = sample();
    // Each damaged copy of the sample maps to the exception its run must raise. Replacing the
    // "Content-length: 3" header gives B, rewriting "version: 2" to "version: 4" gives H, and
    // cutting the dump before "b2" gives e.
    Map<Class<? extends Throwable>, String> damaged = Map.of(B.class, sample.replace("Content-length: 3", "Length"),
        H.class, sample.replace("version: 2", "version: 4"), e.class, sample.substring(0, sample.indexOf("b2")));
    for (Map.Entry<Class<? extends Throwable>, String> dump : damaged.entrySet()) {
      assertThrows(dump.getKey(), () -> run(create(temp, "filter", SourceInputType.DUMP_FILE_SYSTEM_LOCATION,
          write(temp, dump.getValue()), TargetOutputType.DUMP_FILE, "trunk")));
    }
    SvnProject project = new SvnTool().create("filter", temp.getRoot() + "/p", SourceInputType.DUMP_FILE_SYSTEM_LOCATION,
        write(temp, sample).getPath(), TargetOutputType.DUMP_FILE, temp.getRoot() + "/o", java.util.List.of("trunk",
        "other"));
    int[] checks = {0};
    assertThrows(I.class, () -> project.execute(new NullProgressMonitor() {
      public boolean isCanceled() {
        return ++checks[0] > 2;
      }
    }));
    // Outputs left by the cancelled run are deleted so that process can write them again.
    project.deleteOutputs();
    Object token = new Object();
    // Builds a registry that declares an extension point "filters" and contributes, as
    // com.gartetro.svn.tool, one extension naming NoOther. The project is then processed with this
    // registry on top of its trunk and other include paths.
    IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
    registry.addContribution(new ByteArrayInputStream(("<plugin><extension-point id='filters' name='f'/><extension "
        + "point='com.gartetro.svn.tool.filters'><f class='" + NoOther.class.getName() + "'/></extension></plugin>")
        .getBytes()), new RegistryContributor("1", "com.gartetro.svn.tool", null, null), false, null, null, token);
    project.process(new aQ(null), registry, Long.MAX_VALUE);
    // NoOther removes other and other/b, so r1 keeps only trunk and r2 is left empty. It stays,
    // since no renumbering was asked for.
    assertEquals("#0 #1 r1 trunk trunk/a #2 r2 #3 r3 #4 r4 trunk #5 r5", outline(project.getOutputPaths()[0]));
  }
}
