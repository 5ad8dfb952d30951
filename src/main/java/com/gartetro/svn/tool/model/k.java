/*
 * Dump provider whose source is an input stream that is already open. Of the constructor's
 * arguments, only dropExistingEmptyRevisions is passed to the superclass.
 */
package com.gartetro.svn.tool.model;

import java.io.InputStream;

public class k extends DumpProvider {

  public k(InputStream dump, ISvnToolService service, aQ monitor, String location, FileFilter filter, boolean unfilteredProcessing,
      boolean dropExistingEmptyRevisions, boolean dropEmptyRevisionsAndRenumber, boolean preserveRevisionsWithRevProps) {
    super(dropExistingEmptyRevisions);
    setSource(dump);
  }
}
