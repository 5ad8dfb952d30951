/*
 * Always throws F. The message is the given text, the location, a colon and the ClientException's
 * own message joined together, and the ClientException is kept as the cause.
 */
package com.gartetro.svn.tool.model;

import org.apache.subversion.javahl.ClientException;

public class aN {

  public static void a(String message, ClientException cause, String location) throws F {
    throw new F(message + location + ": " + cause.getMessage(), cause);
  }
}
