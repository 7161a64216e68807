/*
 * Line-ending constants; Session ends every sent FTP command with the CRLF one.
 */
package com.altavia.ftp;

/**
 * 改行コードの定数定義。
 */
public interface LineSeparator
{
	static final String LINESEP_UNIX = "\n";
	static final String LINESEP_WINDOWS = "\r\n";
}
