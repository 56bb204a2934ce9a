// Stand-in for com.google.firebase.ml.modeldownloader.FirebaseModelDownloader: models are files/models/<name>.tflite.
package com.google.firebase.ml.modeldownloader;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.io.File;

public class FirebaseModelDownloader {
    private static final FirebaseModelDownloader instance = new FirebaseModelDownloader();

    public static FirebaseModelDownloader getInstance() {
        return instance;
    }

    /** Nothing is downloaded: only a model already in the app's files folder is found. */
    public Task<CustomModel> getModel(String modelName, DownloadType downloadType, CustomModelDownloadConditions conditions) {
        // Both downloadType and conditions are ignored; Firebase downloads the model when no local
        // copy exists.
        File file = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "models/" + modelName + ".tflite");
        if (!file.isFile()) return Tasks.forException(new FirebaseException("Model " + modelName + " is not available"));
        return Tasks.forResult(new CustomModel(file));
    }
}
