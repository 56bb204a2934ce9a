// Stand-in for com.google.firebase.ml.modeldownloader.CustomModel.
package com.google.firebase.ml.modeldownloader;

import java.io.File;

/**
 * This stub lacks getName, getSize and getModelHash from Firebase's class.
 */
public class CustomModel {
    private final File file;

    CustomModel(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
