/*
 * Grid of boolean cells with a size, returned by Barcode.createQRCode.
 */
package im.yixin.barcode;

public interface QrMatrix {
    public boolean get(int x, int y);

    public int getWidth();

    public int getHeight();
};
