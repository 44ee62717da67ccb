/*
 * Callback taking three inputs and returning one result.
 */
package im.yixin.aacex;

public interface FunctionIIIO<IX, IY, IZ, O> {
    O apply(IX input1, IY input2, IZ input3);
}
