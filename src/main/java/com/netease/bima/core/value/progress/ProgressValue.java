/*
 * Immutable base, offset, step and value shared by the bounded and unbounded progress types; a new
 * position is always a new object built from an existing one.
 */
package com.netease.bima.core.value.progress;

/**
 * A value tagged with a base, an offset and a step; {@link #next()} gives the following position.
 */
public abstract class ProgressValue<T> implements ValueHolder<T> {

    protected final long base;

    protected final long offset;

    protected final long step;

    protected ProgressValue(final long base, final long offset, final long step) {
        this.base = base;
        this.offset = offset;
        this.step = step;
        // A freshly built position carries no value; the copy constructors attach one.
        this.value = null;
    }

    protected ProgressValue(final ProgressValue that, final T value) {
        this.base = that.base;
        this.offset = that.offset;
        this.step = that.step;
        this.value = value;
    }

    /**
     * Keeps base and offset from that but replaces step, which decides what the next advance does.
     */
    protected ProgressValue(final ProgressValue that, final long step, final T value) {
        this.base = that.base;
        this.offset = that.offset;
        this.step = step;
        this.value = value;
    }

    public final long getBase() {
        return this.base;
    }

    public final long getOffset() {
        return this.offset;
    }

    protected final T value;
    @Override
    public final T getValue() {
        return this.value;
    }

    @Override
    public boolean hasChanged() {
        // Compares by identity, so it is true only when next builds a new object: in both
        // subclasses that needs a non-zero step, and in BoundedProgress a step of at least base
        // too.
        return this.next() != this;
    }

    public abstract ValueHolder<T> next();
}
