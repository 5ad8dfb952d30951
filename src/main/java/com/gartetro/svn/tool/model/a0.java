/*
 * Project kind registered as "filter" in SvnTool. It passes every constructor argument unchanged
 * to a2. When processed, it builds a path filter from its include paths and calls processFiltered
 * with that filter, an empty string, the registry and the revision limit.
 */
package com.gartetro.svn.tool.model;

import com.gartetro.svn.tool.model.dumpfiles.d;
import com.gartetro.svn.tool.model.dumpfiles.e;
import com.gartetro.svn.tool.model.dumpfiles.f;

import java.io.IOException;

import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.core.runtime.IExtensionRegistry;

@XmlRootElement
public class a0 extends a2 {

  a0() {
  }

  public a0(String projectName, String projectLocation, String inputLoc, SourceInputType inputType, String outputLoc,
      TargetOutputType outputType, TargetSvnVersion targetSvnVersion, ISvnToolService svnToolService,
      boolean dropEmptyRevisionsAndRenumber, boolean dropExistingEmptyRevisions, boolean deltaFormatDumpFile,
      boolean useRDumpToBuildTree, boolean preserveRevisionsWithRevProps, boolean dropAllSvnMergeinfoProperties,
      boolean dropAnyProblematicSvnMergeinfoProperties) {
    super(projectName, projectLocation, inputLoc, inputType, outputLoc, outputType, targetSvnVersion, svnToolService,
        dropEmptyRevisionsAndRenumber, dropExistingEmptyRevisions, deltaFormatDumpFile, useRDumpToBuildTree,
        preserveRevisionsWithRevProps, dropAllSvnMergeinfoProperties, dropAnyProblematicSvnMergeinfoProperties);
  }

  @Override
  public void process(aQ monitor, IExtensionRegistry registryOrNull, long maxRevision)
      throws F, d, e, f, I, IOException, B, u, v, x, E, H {
    // The lambda from createFilter keeps a reference to the live include path list, so paths added
    // later still count. A path passes only if its revision is selected, or nothing is selected,
    // and it lies under an include path.
    processFiltered(monitor, createFilter(getIncludePaths()), "", registryOrNull, maxRevision);
  }
}
