/*
 * CWD must be answered 250; any other numeric reply throws FTPException.
 */
package com.altavia.ftp.command;

public class CommandChdir extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 250 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
