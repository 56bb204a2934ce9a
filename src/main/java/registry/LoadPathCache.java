package registry;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

public class LoadPathCache
{
    /**
     * Stored in place of a null path, so a cached "no path" result differs from a miss, which get
     * reports as null.
     */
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
    private final AtomicReference reusableKey = new AtomicReference();

    /**
     * Takes the pooled key if it is free. getAndSet(null) hands it to one caller only; concurrent
     * callers allocate their own.
     */
    private MultiClassKey obtainKey(Class cls, Class cls2, Class cls3)
    {
        MultiClassKey andSet = (MultiClassKey) reusableKey.getAndSet(null);
        if (andSet == null)
        {
            andSet = new MultiClassKey();
        }
        andSet.set(cls, cls2, cls3);
        return andSet;
    }

    public LoadPath get(Class cls, Class cls2, Class cls3)
    {
        LoadPath loadPath;
        MultiClassKey obtainKey = obtainKey(cls, cls2, cls3);

        synchronized (cache)
        {
            loadPath = (LoadPath) cache.get(obtainKey);
        }

        // The key goes back to the pool only after the lookup, because the next obtainKey
        // overwrites its classes.
        reusableKey.set(obtainKey);

        return loadPath;
    }

    public boolean isEmptyLoadPath(LoadPath loadPath)
    {
        return EMPTY_LOAD_PATH.equals(loadPath);
    }

    public void put(Class cls, Class cls2, Class cls3, LoadPath loadPath)
    {
        synchronized (cache)
        {
            androidx.collection.ArrayMap map = cache;
            // Uses a fresh key, not the pooled one, because a key stored in the cache must never
            // change.
            MultiClassKey key = new MultiClassKey(cls, cls2, cls3);
            if (loadPath == null)
            {
                loadPath = EMPTY_LOAD_PATH;
            }
            map.put(key, loadPath);
        }
    }
}
