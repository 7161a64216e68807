/*
 * PWD expects 257; getCurrentDirectory takes the path between its quotes.
 */
package com.altavia.ftp.command;

public class CommandPwd extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 257 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
