package app.cache.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory2 {
    /**
     * Chooses a transition from the resource's source; shown implementations ignore
     * isFirstResource.
     */
    Transition create(DataSource dataSource, boolean isFirstResource);
}
