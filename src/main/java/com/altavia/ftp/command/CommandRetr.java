/*
 * RETR expects 150; its reply text may carry the file size.
 */
package com.altavia.ftp.command;

public class CommandRetr extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 150 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
