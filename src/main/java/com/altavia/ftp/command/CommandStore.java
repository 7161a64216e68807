/*
 * STOR expects 150 before the client writes to the data socket.
 */
package com.altavia.ftp.command;

public class CommandStore extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 150 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
