/*
 * SYST must be answered 215; the reply text is returned whole.
 */
package com.altavia.ftp.command;

public class CommandSystem extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 215 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
