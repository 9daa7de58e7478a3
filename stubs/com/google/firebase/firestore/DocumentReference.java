// Stand-in for the Firebase client library, which is not served here (see README).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> fields = new HashMap<>();
        for (String key : db.documents.stringPropertyNames()) {
            if (key.startsWith(path + ".")) {
                fields.put(key.substring(path.length() + 1), db.documents.getProperty(key));
            }
        }
        if (fields.isEmpty()) {
            // A missing document fails the task here; Firestore instead succeeds with a snapshot
            // whose exists() is false.
            return Tasks.forException(new IllegalStateException("No document " + path));
        }
        return Tasks.forResult(new DocumentSnapshot(fields));
    }
}
