/*
 * JAXB-mapped copy link stored as three attributes: revision, copy source revision and distance.
 * a2.initialize turns each record back into a K whose copy version is revision minus distance. The
 * package-private no-argument constructor lets JAXB instantiate it.
 */
package com.gartetro.svn.tool.model;

import javax.xml.bind.annotation.XmlAttribute;

public class CopyRecord {

  @XmlAttribute(name = "Revision")
  private int revision;

  @XmlAttribute(name = "CopySourceRevision")
  private int copySourceRevision;

  @XmlAttribute(name = "Distance")
  private int distance;

  CopyRecord() {
  }

  public CopyRecord(int revision, int copySourceRevision, int distance) {
    this.revision = revision;
    this.copySourceRevision = copySourceRevision;
    this.distance = distance;
  }

  public int getRevision() {
    return revision;
  }

  public int getCopySourceRevision() {
    return copySourceRevision;
  }

  public int getDistance() {
    return distance;
  }
}
