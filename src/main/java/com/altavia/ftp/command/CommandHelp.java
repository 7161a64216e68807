/*
 * HELP replies, possibly multi-line, are joined until a final 214 line.
 */
package com.altavia.ftp.command;

public class CommandHelp extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 214 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
