package app.cache.transition;

import P0.a_2;

public interface TransitionFactory2 {
    /**
     * Chooses a transition from the resource's source; shown implementations ignore
     * isFirstResource.
     */
    Transition create(a_2 dataSource, boolean isFirstResource);
}
