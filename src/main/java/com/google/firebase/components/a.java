/*
 * Component factory that passes its stored value and the container to Component.access$21100, then
 * returns that same value.
 */
package com.google.firebase.components;

public final class a implements ComponentFactory<Object> {
  public final Object a;

  public a(Object value) {
    this.a = value;
  }

  @Override
  public final Object create(ComponentContainer container) {
    Object value = this.a;
    Component.access$21100(value, container);
    return value;
  }
}
