// Stand-in for the Firebase client library, which is not served here (see README).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object get(String field) {
        return fields.get(field);
    }
}
