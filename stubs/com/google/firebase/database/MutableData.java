// Stands in for Firebase Realtime Database: the data a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {
    private final String key;
    Object value;

    MutableData(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.convert(Mapper.plain(value), valueType);
    }

    public void setValue(Object value) {
        this.value = Db.node(value);
    }

    public String getKey() {
        return key;
    }
}
