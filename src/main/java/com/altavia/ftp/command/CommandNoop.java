/*
 * NOOP must be answered 200; any other numeric reply throws FTPException.
 */
package com.altavia.ftp.command;

public class CommandNoop extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 200 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
