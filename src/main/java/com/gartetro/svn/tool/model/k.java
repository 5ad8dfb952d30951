package com.gartetro.svn.tool.model;

import java.io.InputStream;

public class k extends g {

  public k(InputStream dump, ISvnToolService service, aQ monitor, String location, aB filter, boolean unfilteredProcessing,
      boolean dropExistingEmptyRevisions, boolean dropEmptyRevisionsAndRenumber, boolean preserveRevisionsWithRevProps) {
    super(dropExistingEmptyRevisions);
    setSource(dump);
  }
}
