/*
 * Abstract base for the project kinds. It keeps the selected revisions in revisionMap, keyed by
 * revision number, and saves them through JAXB as plain revision numbers plus copy records.
 * initialize rebuilds revisionMap from the saved arrays and checks for input and output;
 * beforeMarshal refills the arrays just before saving. add and remove keep copy sources consistent
 * unless derived selection is disabled. createFilter turns the selection and include paths into a
 * FileFilter, and execute runs process with no revision limit.
 */
package com.gartetro.svn.tool.model;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

@XmlRootElement
public abstract class a2 extends SvnProject {

  private static final Logger LOGGER = Logger.getLogger(a2.class);

  /**
   * Saved as repeated IncludePath elements; SvnTool.create appends command-line paths to this live
   * list.
   */
  @XmlElement(name = "IncludePath")
  private List<String> includePaths = new ArrayList<String>();

  /**
   * Along with savedCopies, filled only by beforeMarshal, so between saves both can differ from
   * revisionMap.
   */
  @XmlElement(name = "Revision")
  private int[] savedRevisions = {};

  @XmlElement(name = "CopyRevision")
  private CopyRecord[] savedCopies = {};

  /**
   * Not saved directly; initialize or useSourceInfo rebuilds it.
   */
  @XmlTransient
  private TIntObjectHashMap<J> revisionMap = new TIntObjectHashMap<J>();

  /**
   * Created lazily from the input location by getSourceInfo; reset and clearCache drop it so the
   * next call creates a fresh one.
   */
  @XmlTransient
  private s sourceInfo;

  a2() {
  }

  public a2(String projectName, String projectLocation, String inputLoc, SourceInputType inputType, String outputLoc,
      TargetOutputType outputType, TargetSvnVersion targetSvnVersion, ISvnToolService svnToolService,
      boolean dropEmptyRevisionsAndRenumber, boolean dropExistingEmptyRevisions, boolean deltaFormatDumpFile,
      boolean useRDumpToBuildTree, boolean preserveRevisionsWithRevProps, boolean dropAllSvnMergeinfoProperties,
      boolean dropAnyProblematicSvnMergeinfoProperties) {
    super(projectName, projectLocation, inputLoc, inputType, outputLoc, outputType, targetSvnVersion, svnToolService,
        dropEmptyRevisionsAndRenumber, dropExistingEmptyRevisions, deltaFormatDumpFile, useRDumpToBuildTree,
        preserveRevisionsWithRevProps, dropAllSvnMergeinfoProperties, dropAnyProblematicSvnMergeinfoProperties);
  }

  public List<String> getIncludePaths() {
    return includePaths;
  }

  protected FileFilter createFilter(final List<String> paths) {
    return (revision, path) -> {
      // An empty selection lets every revision pass this check; otherwise only selected revisions
      // do. With selection {1, 4}, any path at revision 2 fails.
      if (!revisionMap.isEmpty() && !revisionMap.containsKey(revision)) {
        return false;
      }
      // With no include paths, no path passes.
      for (String includePath : paths) {
        if (s.liesUnder(path, includePath)) {
          return true;
        }
      }
      return false;
    };
  }

  @Override
  public s getSourceInfo() {
    if (sourceInfo == null) {
      sourceInfo = new s(getInputLocation());
    }
    return sourceInfo;
  }

  /**
   * Replaces the whole selection with every revision held by recorded.
   */
  public void useSourceInfo(s recorded) {
    sourceInfo = recorded;
    revisionMap.clear();
    addAll(revisionMap, recorded.getRevisions().valueCollection());
  }

  @Override
  public int getRevisionCount() {
    return revisionMap.size();
  }

  @Override
  public TIntObjectHashMap<J> lookupRevisionMap(int fromRevision) {
    // A new map holding the same J objects for every revision at or above fromRevision.
    TIntObjectHashMap<J> found = new TIntObjectHashMap<J>();
    for (int revision : keysOf(revisionMap)) {
      if (revision >= fromRevision) {
        found.put(revision, revisionMap.get(revision));
      }
    }
    return found;
  }

  @Override
  public void add(J revision, boolean causedByRevision) {
    // An entry with the same revision number is replaced.
    revisionMap.put(revision.b(), revision);
    // The copy source is added with causedByRevision true, so the cascade stops after one step,
    // and a source's own copy source is not followed.
    if (!causedByRevision && !isAutomaticallyCalculatingDerivedSelectionsDisabled() && revision instanceof K
        && ((K) revision).w() != null) {
      add(((K) revision).w().b(), true);
    }
  }

  @Override
  public void remove(J revision, boolean causedByRevision) {
    revisionMap.remove(revision.b());
    if (causedByRevision || isAutomaticallyCalculatingDerivedSelectionsDisabled()) {
      return;
    }
    // Iterates over a copy because remove changes revisionMap during the loop. Removes each K
    // whose copy source version equals the removed number: removing r7 also removes a K at r12
    // with version 7.
    for (J selected : new ArrayList<J>(revisionMap.valueCollection())) {
      if (selected instanceof K && ((K) selected).w() != null && ((K) selected).w().d() == revision.b()) {
        remove(selected, true);
      }
    }
  }

  @Override
  public boolean isLoaded() {
    // Loaded means only that at least one revision is selected.
    return !revisionMap.isEmpty();
  }

  @Override
  public boolean isValid() {
    return getInputLocation() != null && getInputType() != null && getOutputLocation() != null
        && getOutputType() != null;
  }

  @Override
  public void reset() {
    revisionMap.clear();
    sourceInfo = null;
  }

  @Override
  public void clearCache() {
    sourceInfo = null;
  }

  @Override
  public void initialize(ISvnToolService svnService) throws F {
    svnToolService = svnService;
    revisionMap.clear();
    List<String> noPaths = Collections.<String>emptyList();
    // Saved plain revisions come back as K objects with no paths and no copy source.
    for (int revision : savedRevisions) {
      revisionMap.put(revision, new K(revision, noPaths, null));
    }
    for (CopyRecord copy : savedCopies) {
      // The source J is reused from the map if present; otherwise it is created but not put in the
      // map.
      J source = revisionMap.get(copy.getCopySourceRevision());
      if (source == null) {
        source = new K(copy.getCopySourceRevision(), noPaths, null);
      }
      revisionMap.put(copy.getRevision(),
          new K(copy.getRevision(), noPaths, new CopySource(source, copy.getRevision() - copy.getDistance())));
    }
    // The check runs after the rebuild, so revisionMap is filled even when F is thrown.
    if (!isValid()) {
      throw new F("The project " + getProjectName() + " needs an input and an output");
    }
  }

  /**
   * JAXB calls a class's beforeMarshal(Marshaller) just before writing it, so the saved arrays
   * reflect revisionMap at save time.
   */
  void beforeMarshal(Marshaller marshaller) {
    Pair<int[], CopyRecord[]> records = buildRecords(revisionMap);
    savedRevisions = records.getFirst();
    savedCopies = records.getSecond();
  }

  @Override
  public void execute(IProgressMonitor monitor) throws IOException, I {
    try {
      process(new aQ(monitor), null, Long.MAX_VALUE);
    } catch (IOException | I e) {
      throw e;
    } catch (Exception e) {
      LOGGER.error(getProjectName(), e);
      throw new I(e.getMessage(), e);
    }
  }

  @Override
  public String getOutputName() {
    return "repository";
  }

  @Override
  public String[] getOutputPaths() {
    // A single output path, built from the fixed name "repository".
    return new String[] {buildOutputPath(getOutputName())};
  }

  @Override
  public boolean isNested() {
    return false;
  }
}
