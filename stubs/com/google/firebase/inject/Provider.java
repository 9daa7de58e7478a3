// Stand-in for the Firebase client library, which is not served here (see README).
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
