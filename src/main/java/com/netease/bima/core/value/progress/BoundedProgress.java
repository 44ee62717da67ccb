/*
 * Progress position whose advance moves the offset forward by step only when step is non-zero and
 * at least base, and otherwise stays the same object. The of factories copy base and offset from
 * another ProgressValue and attach a value, optionally with a new step.
 */
package com.netease.bima.core.value.progress;

public class BoundedProgress<T> extends ProgressValue<T> {

    public BoundedProgress(final long base) {
        this(base, 0);
    }

    private BoundedProgress(final long base, final long offset) {
        this(base, offset, 0);
    }

    private BoundedProgress(final long base, final long offset, final long step) {
        super(base, offset, step);
    }

    private BoundedProgress(final ProgressValue that, final T value) {
        super(that, value);
    }

    private BoundedProgress(final ProgressValue that, final long step, final T value) {
        super(that, step, value);
    }

    public final BoundedProgress<T> advance() {
        // Example: base 20, offset 40, step 20 gives a new instance with offset 60 and step 0; a
        // step of 5 or 0 returns this, so hasChanged is false.
        return step == 0 || step < base ? this : new BoundedProgress<>(
                this.base, this.offset + step);
    }

    public static <T> BoundedProgress<T> of(final ProgressValue that, final long step, final T value) {
        return new BoundedProgress<>(that, step, value);
    }

    public static <T> ValueHolder<T> of(final ProgressValue that, final T value) {
        return new BoundedProgress<>(that, value);
    }

    @Override
    public ValueHolder next() {
        return advance();
    }
}
