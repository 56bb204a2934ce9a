// Stand-in for com.google.firebase.storage.StorageReference: a path in the bucket (its file: <filesDir>/storage/<path>).
package com.google.firebase.storage;

public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = normalize(path);
    }

    private static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) out.append('/').append(part);
        }
        return out.length() == 0 ? "/" : out.toString();
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty())
            throw new IllegalArgumentException("childName cannot be null or empty");
        return new StorageReference(bucket, path + "/" + pathString);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "gs://" + bucket + path;
    }
}
