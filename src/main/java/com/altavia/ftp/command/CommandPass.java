/*
 * PASS must be answered 230, completing the login started by USER.
 */
package com.altavia.ftp.command;

public class CommandPass extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 230 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
