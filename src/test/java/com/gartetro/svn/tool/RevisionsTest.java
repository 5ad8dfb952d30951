/*
 * Checks what a run records about its source, and how revision selection works. It covers the
 * source info's root, UUID, changed paths and copy source, the revisions returned by
 * lookupRevisionMap, and the repository entries for a path. It also covers adding and removing
 * selected revisions with derived selections on and off.
 */
package com.gartetro.svn.tool;

import static com.gartetro.svn.tool.Dumps.*;
import static org.junit.Assert.*;

import com.gartetro.svn.tool.model.*;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RevisionsTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * keys() returns hash order, so the numbers are sorted before the arrays are compared.
   */
  private static int[] sorted(TIntObjectHashMap<J> revisions) {
    int[] numbers = revisions.keys();
    Arrays.sort(numbers);
    return numbers;
  }

  @Test
  public void runsRecordTheRevisionsTheyRead() throws Exception {
    SvnTool tool = new SvnTool();
    String folder = sampleProject(temp, "copy");
    SvnProject copy = tool.run(folder, Long.MAX_VALUE);
    s info = copy.getSourceInfo();
    // r3's only changed path is branch, and the value reached through ((K) ...).w().d() is 2, the
    // revision branch copies from.
    assertEquals(Arrays.asList(copy.getInputLocation(), "5e7c1f04-8a33-4f0e-9d2b-7c1d2e3f4a5b", List.of("branch"), 2),
        Arrays.asList(info.getRoot(), info.getUuid(), info.getRevisions().get(3).getChangedPaths(),
            ((K) info.getRevisions().get(3)).w().d()));
    // r5, which is empty in the sample, is recorded as an instance of L.
    assertTrue(info.getRevisions().get(5) instanceof L && copy.isLoaded());
    // Looking up the revision map from 3 yields revisions 3, 4 and 5.
    assertArrayEquals(new int[] {3, 4, 5}, sorted(copy.lookupRevisionMap(3)));
    RepositoryEntry[] trunk = copy.getRepositoryEntries("/trunk");
    assertEquals(Arrays.asList(1, 4), Arrays.asList(trunk[0].getRevision().b(), trunk[1].getRevision().b()));
    RepositoryEntry[] none = copy.getRepositoryEntries("/none");
    // A path with no history gives a single entry with a null revision and isNoHistory set, rather
    // than an empty array.
    assertTrue(none.length == 1 && none[0].getRevision() == null && none[0].isNoHistory());

    SvnProject loaded = SvnProject.load(folder, tool);
    // The loaded project is initialized with the tool before its revision map is read. It then
    // holds six revisions.
    loaded.initialize(tool);
    assertEquals(6, loaded.getRevisionCount());
    assertEquals(2, ((K) loaded.getRevisionMap().get(3)).w().d());
  }

  @Test
  public void selectedRevisionsAndTheirCopySourcesAreKept() throws Exception {
    SvnTool tool = new SvnTool();
    String folder = sampleProject(temp, "filter", "trunk", "branch", "other");
    SvnProject filter = tool.run(folder, Long.MAX_VALUE);
    TIntObjectHashMap<J> read = filter.getSourceInfo().getRevisions();
    // With derived selections on, adding r3 also adds r2, the revision r3 copies from. Removing r2
    // then takes r3 with it, leaving none.
    filter.add(read.get(3), false);
    assertArrayEquals(new int[] {2, 3}, sorted(filter.getRevisionMap()));
    filter.remove(read.get(2), false);
    assertEquals(0, filter.getRevisionCount());
    // With derived selections off, only r3 itself is added.
    filter.setAutomaticallyCalculatingDerivedSelectionsDisabled(true);
    filter.add(read.get(3), false);
    assertArrayEquals(new int[] {3}, sorted(filter.getRevisionMap()));
    filter.setAutomaticallyCalculatingDerivedSelectionsDisabled(false);
    filter.add(read.get(3), false);
    filter.save();
    filter.deleteOutputs();

    SvnProject selected = tool.run(folder, Long.MAX_VALUE);
    // With r2 and r3 saved as the selection, only those revisions keep nodes: other/b in r2 and
    // branch in r3. r1 and r4 stay as revisions without their nodes.
    assertEquals("#0 #1 r1 #2 r2 other/b #3 r3 branch@2 #4 r4 #5 r5", outline(selected.getOutputPaths()[0]));
    selected.clearCache();
    // clearCache empties the recorded source info, including its UUID, and reset leaves the
    // project not loaded.
    assertNull(selected.getSourceInfo().getUuid());
    selected.reset();
    assertFalse(selected.isLoaded());
  }
}
