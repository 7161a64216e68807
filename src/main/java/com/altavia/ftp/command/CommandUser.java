/*
 * USER accepts 331, asking for a password, or 230, already logged in.
 */
package com.altavia.ftp.command;

public class CommandUser extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 331, 230 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
