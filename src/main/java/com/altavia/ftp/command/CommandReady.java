/*
 * Sends nothing; reads the server greeting, which must end with 220.
 */
package com.altavia.ftp.command;

public class CommandReady extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 220 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
