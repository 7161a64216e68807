/*
 * RNFR expects 350, which must precede the RNTO of CommandRenameTo.
 */
package com.altavia.ftp.command;

public class CommandRenameFrom extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 350 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
