/*
 * Checked exception with no message or cause of its own.
 */
package com.gartetro.svn.tool.model;

public class E extends Exception {
}
