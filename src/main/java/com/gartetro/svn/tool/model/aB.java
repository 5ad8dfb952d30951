package com.gartetro.svn.tool.model;

public interface aB {

  boolean accepts(int revision, String path);
}
