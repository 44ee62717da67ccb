/*
 * Progress position that starts at offset Long.MAX_VALUE and step 0; when step is non-zero,
 * advance yields a new instance whose offset is set to the step value and whose step is 0.
 */
package com.netease.bima.core.value.progress;

@SuppressWarnings("unchecked")
public class UnboundedProgress<T> extends ProgressValue<T> {

    public UnboundedProgress(final long base) {
        this(base, Long.MAX_VALUE);
    }

    private UnboundedProgress(final long base, final long offset) {
        this(base, offset, 0);
    }

    private UnboundedProgress(final long base, final long offset, final long step) {
        super(base, offset, step);
    }

    private UnboundedProgress(final ProgressValue that, final T value) {
        super(that, value);
    }

    private UnboundedProgress(final ProgressValue that, final long step, final T value) {
        super(that, step, value);
    }

    public final UnboundedProgress<T> advance() {
        // Example: base 20, step 35 gives a new instance with base 20, offset 35 and step 0; a
        // step of 0 returns this unchanged.
        return step != 0 ? new UnboundedProgress<>(this.base, this.step) : this;
    }

    public static <T> ValueHolder<T> of(final ProgressValue that, final T value) {
        return new UnboundedProgress<>(that, value);
    }

    public static <T> UnboundedProgress<T> of(final ProgressValue that, final long step, final T value) {
        return new UnboundedProgress<>(that, step, value);
    }

    @Override
    public ValueHolder next() {
        return advance();
    }
}
