/*
 * Kinds of project output; main parses the sixth argument by exact constant name.
 */
package com.gartetro.svn.tool.model;

public enum TargetOutputType {
  REPOSITORY, DUMP_FILE, EXCLUDE_FILE
}
