package registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry
{
    private final List entries = new ArrayList();

    public synchronized void add(Class resourceClass, ResourceEncoder encoder)
    {
        entries.add(new Entry(resourceClass, encoder));

    }

    /**
     * Returns the first entry, in registration order, whose class equals resourceClass or is a
     * supertype of it. Earlier registrations win, and the result is null when none matches.
     */
    public synchronized ResourceEncoder getEncoder(Class resourceClass)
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
            if (entry.matches(resourceClass))
            {
                return entry.encoder;
            }
            i++;
        }
    }

    private static final class Entry
    {
        private final Class resourceClass;
        final ResourceEncoder encoder;

        Entry(Class resourceClass, ResourceEncoder encoder)
        {
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        boolean matches(Class resourceClass)
        {
            return this.resourceClass.isAssignableFrom(resourceClass);
        }
    }
}
