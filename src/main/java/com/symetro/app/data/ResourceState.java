package com.symetro.app.data;

/**
 * Wrapper for a particular resource state, which contains the state itself and any associated data.
 */
public final class ResourceState<T> {

    /**
     * Whatever type the creator chose.
     */
    private final T state;
    /**
     * Untyped, and null when the one-argument constructor is used.
     */
    private final Object data;

    /**
     * Create a [ResourceState] with no associated data.
     */
    public ResourceState(T state) {
        this(state, null);
    }

    /**
     * Create a [ResourceState] with associated data.
     */
    public ResourceState(T state, Object data) {
        this.state = state;
        this.data = data;
    }

    public final Object getData() {
        return data;
    }

    public final T getState() {
        return state;
    }
}
