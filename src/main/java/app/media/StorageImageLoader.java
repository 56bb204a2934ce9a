/*
 * Registers a Glide ModelLoader for StorageReference models that reads image bytes from a local
 * file tree. Factory creates the loader with the files directory, buildLoadData pairs a cache key
 * from the reference with a Fetcher for the mapped file, and Glide then calls the fetcher's
 * loadData and, when finished, cleanup.
 */
package app.media;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a StorageReference from the file the Storage replacement keeps for it:
 * &lt;filesDir&gt;/storage/&lt;path&gt;.
 */
class StorageImageLoader implements ModelLoader<StorageReference, InputStream> {
    private final File root;

    StorageImageLoader(File filesDir) {
        // All files sit under one storage folder, so a reference path /a/b.jpg maps to
        // filesDir/storage/a/b.jpg.
        root = new File(filesDir, "storage");
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StorageReference model, int width, int height, @NonNull Options options) {
        // The key is the reference's string form, so requests for the same reference share cache
        // entries; width, height and options are not used.
        return new LoadData<>(new ObjectKey(model.toString()), new Fetcher(new File(root, model.getPath())));
    }

    @Override
    public boolean handles(@NonNull StorageReference model) {
        // Accepts every StorageReference model without checking it.
        return true;
    }

    static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        private final File filesDir;

        Factory(File filesDir) {
            this.filesDir = filesDir;
        }

        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new StorageImageLoader(filesDir);
        }

        /**
         * The factory holds nothing beyond the directory, so teardown has nothing to release.
         */
        @Override
        public void teardown() {
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final File file;
        private InputStream stream;

        Fetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                stream = new FileInputStream(file);
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            try {
                // stream is set only when opening succeeded, so after a failed open there is
                // nothing to close.
                if (stream != null) stream.close();
            } catch (IOException ignored) {
            }
        }

        /**
         * loadData completes before it returns, so there is no pending read for cancel to stop.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Tells Glide the bytes come from the device rather than a remote source.
            return DataSource.LOCAL;
        }
    }
}
