/*
 * Callback taking four inputs and returning one result.
 */
package im.yixin.aacex;

public interface FunctionIIIIO<IA, IB, IC, ID, O> {
    O apply(IA input1, IB input2, IC input3, ID input4);
}
