/*
 * Chooses a Transition from a Glide DataSource and a first-resource flag.
 */
package app.cache.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory {
    Transition create(DataSource dataSource, boolean isFirstResource);
}
