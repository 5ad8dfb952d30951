/*
 * Per-revision path predicate; DumpProcessor keeps a path only if every filter accepts.
 */
package com.gartetro.svn.tool.model;

public interface FileFilter {

  boolean accepts(int revision, String path);
}
