/*
 * Component factory that passes its stored value and the container to Component.access$18200, then
 * returns that same value.
 */
package com.google.firebase.components;

public final class c_2 implements ComponentFactory<Object> {
  public final Object a;

  public c_2(Object value) {
    this.a = value;
  }

  @Override
  public final Object create(ComponentContainer container) {
    Object value = this.a;
    Component.access$18200(value, container);
    return value;
  }
}
