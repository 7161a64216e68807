/*
 * RNTO must be answered 250, completing a rename begun by RNFR.
 */
package com.altavia.ftp.command;

public class CommandRenameTo extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 250 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
