/*
 * Sets, clears and tests bits 1 and 2 of a long, returning new values without keeping state.
 */
package com.netease.nimlib.flags;

public class LongFlags
{
	public static long setFlagOne(long flags, boolean set)
	{
		return setBits(flags, set, 1L);
	}

	private static long setBits(long flags, boolean set, long bit)
	{
		if (set)
			flags |= bit;
		else
			flags &= (bit ^ 0xFFFFFFFFFFFFFFFFL);
		return flags;
	}

	public static boolean hasFlagOne(long flags)
	{
		return hasBits(flags, 1L);
	}

	private static boolean hasBits(long flags, long bit)
	{
		return (flags & bit) != 0L;
	}

	public static long setFlagTwo(long flags, boolean set)
	{
		return setBits(flags, set, 2L);
	}

	public static boolean hasFlagTwo(long flags)
	{
		return hasBits(flags, 2L);
	}
}
