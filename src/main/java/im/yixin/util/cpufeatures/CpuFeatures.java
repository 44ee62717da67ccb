/*
 * Exposes the CPU count, the CPU family and a feature bit word through native methods backed by
 * the yxutils library, together with constant tables for reading their results. The family
 * constants are plain codes to compare by equality. Each feature table holds single-bit masks to
 * test with &; for example, features & 0x0004 is non-zero when that bit is set. The same bit
 * values recur in the ARM, ARM64 and x86 tables under different names, so a feature word is read
 * only against the table that matches the reported family.
 */
package im.yixin.util.cpufeatures;

public class CpuFeatures {

    public static native int getCpuCount();
    public static native int getCpuFamily();
    public static native long getCpuFeatures();
    
    public interface AndroidCpuFamily {
    	 public static final int ANDROID_CPU_FAMILY_UNKNOWN = 0;
		 public static final int ANDROID_CPU_FAMILY_ARM     = 1;
		 public static final int ANDROID_CPU_FAMILY_X86     = 2;
		 public static final int ANDROID_CPU_FAMILY_MIPS    = 3;
		 public static final int ANDROID_CPU_FAMILY_ARM64   = 4;
		 public static final int ANDROID_CPU_FAMILY_X86_64  = 5;
		 public static final int ANDROID_CPU_FAMILY_MIPS64  = 6;
    } ;
    
    public interface AndroidCpuArmFeature {
    	
		 public static final long ANDROID_CPU_ARM_FEATURE_ARMv7       = 0x0001;
		 public static final long ANDROID_CPU_ARM_FEATURE_VFPv3       = 0x0002;
		 public static final long ANDROID_CPU_ARM_FEATURE_NEON        = 0x0004;
		 public static final long ANDROID_CPU_ARM_FEATURE_LDREX_STREX = 0x0008;
		 public static final long ANDROID_CPU_ARM_FEATURE_VFPv2       = 0x0010;
		 public static final long ANDROID_CPU_ARM_FEATURE_VFP_D32     = 0x0020;
		 public static final long ANDROID_CPU_ARM_FEATURE_VFP_FP16    = 0x0040;
		 public static final long ANDROID_CPU_ARM_FEATURE_VFP_FMA     = 0x0080;
		 public static final long ANDROID_CPU_ARM_FEATURE_NEON_FMA    = 0x0100;
		 public static final long ANDROID_CPU_ARM_FEATURE_IDIV_ARM    = 0x0200;
		 public static final long ANDROID_CPU_ARM_FEATURE_IDIV_THUMB2 = 0x0400;
		 public static final long ANDROID_CPU_ARM_FEATURE_iWMMXt      = 0x0800;
		 public static final long ANDROID_CPU_ARM_FEATURE_AES         = 0x1000;
		 public static final long ANDROID_CPU_ARM_FEATURE_PMULL       = 0x2000;
		 public static final long ANDROID_CPU_ARM_FEATURE_SHA1        = 0x4000;
		 public static final long ANDROID_CPU_ARM_FEATURE_SHA2        = 0x8000;
		 public static final long ANDROID_CPU_ARM_FEATURE_CRC32       = 0x10000;

    };
    
    
	public interface AndroidCpuArm64Feature {

		public static final long ANDROID_CPU_ARM64_FEATURE_FP = 0x0001;
		public static final long ANDROID_CPU_ARM64_FEATURE_ASIMD = 0x0002;
		public static final long ANDROID_CPU_ARM64_FEATURE_AES = 0x0004;
		public static final long ANDROID_CPU_ARM64_FEATURE_PMULL = 0x0008;
		public static final long ANDROID_CPU_ARM64_FEATURE_SHA1 = 0x0010;
		public static final long ANDROID_CPU_ARM64_FEATURE_SHA2 = 0x0020;
		public static final long ANDROID_CPU_ARM64_FEATURE_CRC32 = 0x0040;
	}

	
	public interface AndroidCpuX86Feature {
		public static final long ANDROID_CPU_X86_FEATURE_SSSE3 = 1;
		public static final long ANDROID_CPU_X86_FEATURE_POPCNT = 2;
		public static final long ANDROID_CPU_X86_FEATURE_MOVBE = 4;
	};
	
	
	
	static {
		// The native library loads once, when the class is first initialized; if it cannot be
		// found, loadLibrary throws and none of the native methods can be called.
		System.loadLibrary("yxutils");
    }


}
