/*
 * Sends nothing; waits for the 226 that closes a data transfer.
 */
package com.altavia.ftp.command;

public class CommandTransfer extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 226 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
