/*
 * Callback interface that SvnTool implements and passes to the projects it creates or loads.
 */
package com.gartetro.svn.tool.model;

import java.util.Collection;

public interface ISvnToolService {

  s a();

  Collection<String> i();
}
