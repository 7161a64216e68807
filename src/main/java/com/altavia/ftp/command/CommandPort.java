/*
 * PORT must be answered 200 before any transfer command is sent.
 */
package com.altavia.ftp.command;

public class CommandPort extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 200 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
