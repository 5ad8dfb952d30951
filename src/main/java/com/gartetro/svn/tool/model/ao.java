package com.gartetro.svn.tool.model;

public class ao<A, B> {

  private final A first;
  private final B second;

  public ao(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public A getFirst() {
    return first;
  }

  public B getSecond() {
    return second;
  }
}
