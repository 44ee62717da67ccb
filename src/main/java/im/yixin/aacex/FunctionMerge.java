/*
 * Callback merging two values of one type into one result.
 */
package im.yixin.aacex;

public interface FunctionMerge <I, O> {
    O apply(I input1, I input2);
}
