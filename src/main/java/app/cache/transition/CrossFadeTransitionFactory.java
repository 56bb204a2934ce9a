package app.cache.transition;

import com.bumptech.glide.load.DataSource;

public class CrossFadeTransitionFactory implements TransitionFactory {
    private final int size;
    private final boolean crossFadeEnabled;
    private CrossFadeTransition transition;

    protected CrossFadeTransitionFactory(int size, boolean crossFadeEnabled) {
        this.size = size;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    /**
     * The no-argument builder uses 300 as size, which becomes the cross-fade duration in
     * milliseconds; crossFadeEnabled keeps its default false.
     */
    public static class Builder {
        private static final int DEFAULT_DURATION_MS = 300;
        private final int size;
        private boolean crossFadeEnabled;

        public Builder() {
            this(DEFAULT_DURATION_MS);
        }

        public Builder(int size) {
            this.size = size;
        }

        public CrossFadeTransitionFactory build() {
            return new CrossFadeTransitionFactory(size, crossFadeEnabled);
        }
    }

    /**
     * Built on first call and then reused, so every non-memory source shares one
     * CrossFadeTransition with the same duration and flag.
     */
    private Transition getTransition() {
        if (transition == null) {
            transition = new CrossFadeTransition(size, crossFadeEnabled);
        }
        return transition;
    }

    @Override
    public Transition create(DataSource dataSource, boolean isFirstResource) {
        // Resources served from the memory cache appear at once with no animation.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransition.getInstance() : getTransition();
    }
}
