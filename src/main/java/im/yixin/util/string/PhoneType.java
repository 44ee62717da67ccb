/*
 * Integer phone-type constants; MOBILE, FIXED and OVERSEA are separate bits, so ALL is their
 * union, 7.
 */
package im.yixin.util.string;

public class PhoneType {
	public final static int UNKNOWN 		= 0;
	public final static int MOBILE 			= 1;
	public final static int FIXED 			= 2;
	public final static int OVERSEA 		= 4;
	public final static int ALL 			= MOBILE | FIXED | OVERSEA;
}
