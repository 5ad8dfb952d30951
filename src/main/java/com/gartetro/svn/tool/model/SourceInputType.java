/*
 * Kinds of project input; SvnTool.main parses the fourth argument by exact constant name.
 */
package com.gartetro.svn.tool.model;

public enum SourceInputType {
  REPO_FILE_SYSTEM_LOCATION, DUMP_FILE_SYSTEM_LOCATION, SVN_URL
}
