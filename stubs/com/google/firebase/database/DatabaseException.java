// Stands in for Firebase Realtime Database: thrown on invalid paths or values that can't be converted.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
