/*
 * A transition that does nothing: transition leaves the target untouched and returns false.
 * getInstance and the factory both hand out the one shared INSTANCE, whatever the data source or
 * first-resource flag.
 */
package app.cache.transition;

import com.bumptech.glide.load.DataSource;

public class NoTransition implements Transition {

    static final NoTransition INSTANCE = new NoTransition();
    private static final TransitionFactory FACTORY = new NoTransitionFactory();

    public static Transition getInstance() {
        return INSTANCE;
    }

    public static TransitionFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean transition(Object current, Target target) {
        return false;
    }

    public static class NoTransitionFactory implements TransitionFactory {
        @Override
        public Transition create(DataSource dataSource, boolean isFirstResource) {
            return INSTANCE;
        }
    }
}
