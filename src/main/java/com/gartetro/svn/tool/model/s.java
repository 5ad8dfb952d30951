/*
 * Record of a source repository read during a run: its root location, its UUID, and its revisions
 * keyed by number. e walks the revisions in ascending order. It collects each revision that
 * changed at least one path under a folder and pairs that list with the root joined to the folder.
 */
package com.gartetro.svn.tool.model;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class s {

  private final String root;
  private String uuid;
  private final TIntObjectHashMap<J> revisions = new TIntObjectHashMap<J>();

  public s(String root) {
    this.root = root;
  }

  public String getRoot() {
    return root;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public TIntObjectHashMap<J> getRevisions() {
    return revisions;
  }

  /**
   * Entries are keyed by the revision's b() number, so adding a second revision with the same
   * number replaces the first.
   */
  public void add(J revision) {
    revisions.put(revision.b(), revision);
  }

  public aP e(String path) {
    int[] numbers = revisions.keys();
    // keys() comes back in hash order, so sorting is what makes the result ascending.
    Arrays.sort(numbers);
    List<J> touching = new ArrayList<J>();
    for (int number : numbers) {
      for (String changed : revisions.get(number).getChangedPaths()) {
        if (liesUnder(changed, path)) {
          touching.add(revisions.get(number));
          // One matching path is enough, and the break stops the same revision from being added
          // twice.
          break;
        }
      }
    }
    return new aP(root + path, touching);
  }

  static boolean liesUnder(String path, String folder) {
    // Leading and trailing slashes are trimmed, so "/trunk/" matches "trunk" and "trunk/a" but not
    // "trunkx". An empty folder, or one made only of slashes, matches every path.
    String trimmed = folder.replaceAll("^/+|/+$", "");
    return trimmed.isEmpty() || path.equals(trimmed) || path.startsWith(trimmed + "/");
  }
}
