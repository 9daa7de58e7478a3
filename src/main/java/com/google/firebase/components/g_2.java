/*
 * Provider whose get passes its stored registrar to ComponentRuntime.Builder.access$17100 and then
 * returns that same registrar on every call.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class g_2 implements Provider<Object> {
  public final ComponentRegistrar a;

  public g_2(ComponentRegistrar registrar) {
    this.a = registrar;
  }

  @Override
  public final Object get() {
    ComponentRegistrar registrar = this.a;
    ComponentRuntime.Builder.access$17100(registrar);
    return registrar;
  }
}
