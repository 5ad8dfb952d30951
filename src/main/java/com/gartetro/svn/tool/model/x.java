/*
 * Checked exception with no message, declared by the project process methods.
 */
package com.gartetro.svn.tool.model;

public class x extends Exception {
}
