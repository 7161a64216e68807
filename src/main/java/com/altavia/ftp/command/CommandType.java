package com.altavia.ftp.command;

public class CommandType extends FTPCommandAdapter
{
	private final int[] expectCodes = new int[]{ 200 };

	int[] getExpectCodes()
	{
		return expectCodes;
	}
}
