/*
 * SITE CHMOD must be answered 200; any other numeric reply throws.
 */
package com.altavia.ftp.command;

public class CommandChmod extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 200 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
