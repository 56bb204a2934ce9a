package registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Entries are grouped by string bucket, and keys sets the order in which buckets are searched.
 */
public class EncoderRegistry
{
    private final List keys = new ArrayList();
    private final Map entriesByKey = new HashMap();

    /**
     * Callers already hold the lock. On first use, a bucket is appended to the end of the search
     * order.
     */
    private synchronized List getOrCreateEntries(String str)
    {
        if (!keys.contains(str))
        {
            keys.add(str);
        }
        List list = (List) entriesByKey.get(str);
        if (list == null)
        {
            list = new ArrayList();
            entriesByKey.put(str, list);
        }
        return list;
    }

    public synchronized void add2(String str, Encoder encoder, Class cls, Class cls2)
    {
        getOrCreateEntries(str).add(new Entry(cls, cls2, encoder));
    }

    /**
     * Results come in bucket order from keys, then in registration order within a bucket. Returns
     * an empty list when nothing matches.
     */
    public synchronized List getEncoders(Class cls, Class cls2)
    {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String str : (List<String>) keys)
        {
            List list = (List) entriesByKey.get(str);
            if (list == null)
            {
                continue;
            }
            Iterator it = list.iterator();
            while (it.hasNext())
            {
                Entry entry = (Entry) it.next();
                if (entry.matches(cls, cls2))
                {
                    arrayList.add(entry.encoder);
                }
            }
        }
        return arrayList;
    }

    public synchronized List getResourceClasses(Class cls, Class cls2)
    {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String str : (List<String>) keys)
        {
            List list = (List) entriesByKey.get(str);
            if (list == null)
            {
                continue;
            }
            Iterator it = list.iterator();
            while (it.hasNext())
            {
                Entry entry = (Entry) it.next();
                // Each resource class appears once, at the position of its first match.
                if (entry.matches(cls, cls2) && !arrayList.contains(entry.resourceClass))
                {
                    arrayList.add(entry.resourceClass);
                }
            }
        }
        return arrayList;
    }

    /**
     * Buckets named in list come first, in that order. Previously known buckets not named follow
     * in their old order. Names without entries are kept and skipped at lookup.
     */
    public synchronized void setOrder(List list)
    {
        List list2;
        list2 = new ArrayList(keys);
        keys.clear();
        for (String str : (List<String>) list)
        {
            keys.add(str);
        }
        for (String str2 : (List<String>) list2)
        {
            if (!list.contains(str2))
            {
                keys.add(str2);
            }
        }
    }

    private static class Entry
    {
        private final Class dataClass;
        final Class resourceClass;
        final Encoder encoder;

        public Entry(Class cls, Class cls2, Encoder encoder)
        {
            dataClass = cls;
            resourceClass = cls2;
            this.encoder = encoder;
        }

        /**
         * The entry's data class must equal cls or be a supertype of it. Its resource class must
         * equal cls2 or be a subtype of it.
         */
        public boolean matches(Class cls, Class cls2)
        {
            return dataClass.isAssignableFrom(cls) && cls2.isAssignableFrom(resourceClass);
        }
    }
}
