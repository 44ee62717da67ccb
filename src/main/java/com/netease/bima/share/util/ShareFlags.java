package com.netease.bima.share.util;

/**
 * Bits 1, 2, 4, 8, 16, 32, 64 are the share targets; 0x100000, 0x200000 and 0x400000 are copy
 * link, refresh and report.
 */
public class ShareFlags {

	// Bima friend and Bima timeline
	public static long getBaseFlags() {
		return 3L;
	}

	public static long getAllFlags() {
		// Sets every bit but the sign bit.
		return Long.MAX_VALUE;
	}

	// All flags except refresh (0x200000)
	public static long getFlagsWithoutRefresh() {
		// Long.MAX_VALUE - 0x200000 = 9223372036854775807 - 2097152.
		return 9223372036852678655L;
	}

	// All flags except Bima friend, Bima timeline and the web operations
	public static long getFlagsWithoutBimaAndWebOps() {
		// Long.MAX_VALUE - 3 - 0x100000 - 0x200000 - 0x400000 = 9223372036854775807 - 7340035.
		return 9223372036847435772L;
	}

	// Copy link, refresh or report
	public static boolean hasWebOperations(long flags) {
		return (0x100000L & flags | 0x200000L & flags | 0x400000L & flags) != 0L;
	}

	public static boolean intersects(long flags0, long flags1) {
		return (flags0 & flags1) != 0L;
	}
}
