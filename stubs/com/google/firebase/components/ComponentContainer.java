// Stand-in for the Firebase client library, which is not served here (see README).
package com.google.firebase.components;

public interface ComponentContainer {
}
