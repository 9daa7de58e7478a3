// Stand-in for the Firebase client library, which is not served here (see README).
package com.google.firebase.components;

// The factory lambdas of this package hand their captured value back through these accessors.
public final class Component {

    public static Object access$21100(Object value, ComponentContainer container) {
        return value;
    }

    public static Object access$17100(Object value, ComponentContainer container) {
        return value;
    }

    public static Object access$18200(Object value, ComponentContainer container) {
        return value;
    }
}
