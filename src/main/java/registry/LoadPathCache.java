/*
 * Caches a LoadPath for each combination of data, resource and transcode class. put stores each
 * result under a fresh key and replaces null with a shared empty sentinel. get looks results up
 * with one reused key. Callers use isEmptyLoadPath to tell a cached absence apart from the null
 * that get returns on a miss.
 */
package registry;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

public class LoadPathCache
{
    private static final LoadPath EMPTY_LOAD_PATH =
            new LoadPath(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(new DecodePath(
                                Object.class, Object.class, Object.class,
                                Collections.emptyList(), new UnitTranscoder(), null)
                                ), null);
    private final androidx.collection.ArrayMap cache = new androidx.collection.ArrayMap();
    /**
     * Holds at most one spare key. getAndSet(null) hands it to a single caller, so concurrent gets
     * never share one mutable key.
     */
    private final AtomicReference reusableKey = new AtomicReference();

    private MultiClassKey obtainKey(Class dataClass, Class resourceClass, Class transcodeClass)
    {
        MultiClassKey key = (MultiClassKey) reusableKey.getAndSet(null);
        if (key == null)
        {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public LoadPath get(Class dataClass, Class resourceClass, Class transcodeClass)
    {
        LoadPath loadPath;
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);

        synchronized (cache)
        {
            // ArrayMap is not thread-safe, so every read and write locks on cache.
            loadPath = (LoadPath) cache.get(key);
        }

        // Returns the key for reuse after the lookup. The cache never stores this key, because put
        // creates its own.
        reusableKey.set(key);

        return loadPath;
    }

    public boolean isEmptyLoadPath(LoadPath loadPath)
    {
        return EMPTY_LOAD_PATH.equals(loadPath);
    }

    public void put(Class dataClass, Class resourceClass, Class transcodeClass, LoadPath loadPath)
    {
        synchronized (cache)
        {
            MultiClassKey key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
            if (loadPath == null)
            {
                loadPath = EMPTY_LOAD_PATH;
            }
            cache.put(key, loadPath);
        }
    }
}
