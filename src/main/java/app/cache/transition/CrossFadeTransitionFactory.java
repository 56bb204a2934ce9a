/*
 * Chooses the transition for a loaded image: memory-cache hits get none, every other source a
 * cross-fade. The Builder fixes duration and flag, build passes them to the constructor, and
 * create picks between the shared NoTransition instance and one CrossFadeTransition that the
 * factory builds lazily and keeps.
 */
package app.cache.transition;

import com.bumptech.glide.load.DataSource;

public class CrossFadeTransitionFactory implements TransitionFactory {
    /**
     * Cross-fade length handed unchanged to CrossFadeTransition; 300 when the no-argument Builder
     * is used.
     */
    private final int duration;
    private final boolean crossFadeEnabled;
    private CrossFadeTransition transition;

    /**
     * Protected, so code outside this package and its subclasses gets instances only through
     * Builder.build.
     */
    protected CrossFadeTransitionFactory(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    /**
     * The no-argument builder uses 300 as durationMillis, the cross-fade duration in
     * milliseconds; crossFadeEnabled keeps its default false.
     */
    public static class Builder {
        private static final int DEFAULT_DURATION_MS = 300;
        private final int durationMillis;
        private boolean crossFadeEnabled;

        public Builder() {
            this(DEFAULT_DURATION_MS);
        }

        public Builder(int durationMillis) {
            this.durationMillis = durationMillis;
        }

        public CrossFadeTransitionFactory build() {
            return new CrossFadeTransitionFactory(durationMillis, crossFadeEnabled);
        }
    }

    /**
     * Built on first call and then reused, so every non-memory source shares one
     * CrossFadeTransition with the same duration and flag.
     */
    private Transition getTransition() {
        if (transition == null) {
            transition = new CrossFadeTransition(duration, crossFadeEnabled);
        }
        return transition;
    }

    /**
     * isFirstResource takes no part in the choice; only the data source decides, so a first load
     * from disk or network still fades.
     */
    @Override
    public Transition create(DataSource dataSource, boolean isFirstResource) {
        // Resources served from the memory cache appear at once with no animation.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransition.getInstance() : getTransition();
    }
}
