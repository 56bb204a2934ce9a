package registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry
{
    private final List entries = new ArrayList();

    public synchronized void add(Class cls, ResourceEncoder resourceEncoder)
    {
        entries.add(new Entry(cls, resourceEncoder));

    }

    /**
     * Returns the first entry, in registration order, whose class equals cls or is a supertype of
     * it. Earlier registrations win, and the result is null when none matches.
     */
    public synchronized ResourceEncoder getEncoder(Class cls)
    {
        int i = 0;
        int size = entries.size();
        while (true)
        {
            if (i >= size)
            {
                return null;
            }
            Entry entry = (Entry) entries.get(i);
            if (entry.matches(cls))
            {
                return entry.encoder;
            }
            i++;
        }
    }

    private static final class Entry
    {
        private final Class dataClass;
        final ResourceEncoder encoder;

        Entry(Class cls, ResourceEncoder resourceEncoder)
        {
            dataClass = cls;
            encoder = resourceEncoder;
        }

        boolean matches(Class cls)
        {
            return dataClass.isAssignableFrom(cls);
        }
    }
}
