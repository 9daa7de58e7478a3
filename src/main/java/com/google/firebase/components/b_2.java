/*
 * Component factory that passes its stored value and the container to Component.access$17100, then
 * returns that same value.
 */
package com.google.firebase.components;

public final class b_2 implements ComponentFactory<Object> {
  public final Object a;

  public b_2(Object value) {
    this.a = value;
  }

  @Override
  public final Object create(ComponentContainer container) {
    Object value = this.a;
    Component.access$17100(value, container);
    return value;
  }
}
