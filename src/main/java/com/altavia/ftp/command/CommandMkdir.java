/*
 * MKD must be answered 257; any other numeric reply throws FTPException.
 */
package com.altavia.ftp.command;

public class CommandMkdir extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 257 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
