/*
 * QUIT expects 221; FTPClient closes the socket whatever the reply.
 */
package com.altavia.ftp.command;

public class CommandQuit extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 221 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
