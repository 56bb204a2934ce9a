// Stand-in for com.google.firebase.ml.modeldownloader.CustomModelDownloadConditions (no conditions: nothing is downloaded).
package com.google.firebase.ml.modeldownloader;

public class CustomModelDownloadConditions {
    private CustomModelDownloadConditions() {
    }

    public static class Builder {
        public CustomModelDownloadConditions build() {
            return new CustomModelDownloadConditions();
        }
    }
}
