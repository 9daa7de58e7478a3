// Stand-in for the Firebase client library, which is not served here (see README).
// Firestore's server can't be had: the documents are read from a settings file, stubs/firestore.properties
// (or the file the system property "firestore.settings" names), one line "collection/document.field=value" each.
package com.google.firebase.firestore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseFirestore {
    final Properties documents = new Properties();

    public static FirebaseFirestore getInstance() {
        FirebaseFirestore db = new FirebaseFirestore();
        try (InputStream in = new FileInputStream(System.getProperty("firestore.settings", "stubs/firestore.properties"))) {
            db.documents.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return db;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
