// Stand-in for com.google.firebase.ml.modeldownloader.DownloadType.
package com.google.firebase.ml.modeldownloader;

public enum DownloadType {
    LOCAL_MODEL
}
