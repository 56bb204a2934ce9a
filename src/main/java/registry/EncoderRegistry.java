/*
 * Keeps encoders grouped in named buckets and answers lookups by data class and resource class.
 * keys holds the bucket names in lookup order, and entriesByKey maps each name to its entries in
 * append order. append adds to a bucket and creates it if needed, while setOrder rearranges the
 * names. Every public method is synchronized on the registry, and each lookup returns a new list.
 */
package registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EncoderRegistry
{
    /**
     * Bucket names in the order lookups visit them; a name here may have no entries yet.
     */
    private final List keys = new ArrayList();
    private final Map entriesByKey = new HashMap();

    /**
     * Adds the name to the end of keys the first time it is seen, so new buckets are searched
     * after existing ones.
     */
    private synchronized List getOrCreateEntries(String bucket)
    {
        if (!keys.contains(bucket))
        {
            keys.add(bucket);
        }
        List entries = (List) entriesByKey.get(bucket);
        if (entries == null)
        {
            entries = new ArrayList();
            entriesByKey.put(bucket, entries);
        }
        return entries;
    }

    public synchronized void append(String bucket, Encoder encoder, Class dataClass, Class resourceClass)
    {
        getOrCreateEntries(bucket).add(new Entry(dataClass, resourceClass, encoder));
    }

    /**
     * Collects every matching encoder, bucket by bucket in keys order and in append order within
     * each bucket, so the result can hold the same encoder more than once.
     */
    public synchronized List getEncoders(Class dataClass, Class resourceClass)
    {
        ArrayList encoders;
        encoders = new ArrayList();
        for (String bucket : (List<String>) keys)
        {
            List entries = (List) entriesByKey.get(bucket);
            if (entries == null)
            {
                continue;
            }
            Iterator it = entries.iterator();
            while (it.hasNext())
            {
                Entry entry = (Entry) it.next();
                if (entry.matches(dataClass, resourceClass))
                {
                    encoders.add(entry.encoder);
                }
            }
        }
        return encoders;
    }

    public synchronized List getResourceClasses(Class dataClass, Class resourceClass)
    {
        ArrayList resourceClasses;
        resourceClasses = new ArrayList();
        for (String bucket : (List<String>) keys)
        {
            List entries = (List) entriesByKey.get(bucket);
            if (entries == null)
            {
                continue;
            }
            Iterator it = entries.iterator();
            while (it.hasNext())
            {
                Entry entry = (Entry) it.next();
                // Unlike getEncoders, this skips a resource class that has already been collected.
                if (entry.matches(dataClass, resourceClass) && !resourceClasses.contains(entry.resourceClass))
                {
                    resourceClasses.add(entry.resourceClass);
                }
            }
        }
        return resourceClasses;
    }

    /**
     * Buckets named in the given list come first, in that order. Previously known buckets not named follow
     * in their old order. Names without entries are kept and skipped at lookup.
     */
    public synchronized void setOrder(List buckets)
    {
        // Example: buckets A then B exist and setOrder gets [B, C], so keys becomes [B, C, A]. A
        // name listed twice is added twice, and getEncoders then visits its entries twice.
        List previousBuckets;
        previousBuckets = new ArrayList(keys);
        keys.clear();
        for (String bucket : (List<String>) buckets)
        {
            keys.add(bucket);
        }
        for (String bucket : (List<String>) previousBuckets)
        {
            if (!buckets.contains(bucket))
            {
                keys.add(bucket);
            }
        }
    }

    private static class Entry
    {
        private final Class dataClass;
        final Class resourceClass;
        final Encoder encoder;

        public Entry(Class dataClass, Class resourceClass, Encoder encoder)
        {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        /**
         * The entry's data class must equal dataClass or be a supertype of it. Its resource class
         * must equal resourceClass or be a subtype of it.
         */
        public boolean matches(Class dataClass, Class resourceClass)
        {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
