/*
 * NLST expects 150 to start the transfer; CommandTransfer later reads 226.
 */
package com.altavia.ftp.command;

public class CommandList extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 150 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
