/*
 * Target Subversion versions. SvnTool turns --svn=1.10 into the constant name SVN_1_10, and b()
 * returns the dotted string.
 */
package com.gartetro.svn.tool.model;

public enum TargetSvnVersion {
  SVN_1_8("1.8"), SVN_1_10("1.10"), SVN_1_12("1.12"), SVN_1_14("1.14");

  private final String compatibleVersion;

  TargetSvnVersion(String compatibleVersion) {
    this.compatibleVersion = compatibleVersion;
  }

  public String b() {
    return compatibleVersion;
  }
}
