// Stand-in for the Firebase client library, which is not served here (see README).
package com.google.firebase.components;

// The registrar providers of this package hand their captured registrar back through these accessors.
public final class ComponentRuntime {

    public static ComponentRegistrar access$17100(ComponentRegistrar registrar) {
        return registrar;
    }

    public static class Builder {

        public static ComponentRegistrar access$17100(ComponentRegistrar registrar) {
            return registrar;
        }
    }
}
