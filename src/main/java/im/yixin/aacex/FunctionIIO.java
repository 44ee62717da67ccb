/*
 * Callback taking two inputs and returning one result.
 */
package im.yixin.aacex;

public interface FunctionIIO<IX, IY, O> {
    O apply(IX input1, IY input2);
}
