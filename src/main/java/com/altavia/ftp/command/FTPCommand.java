/*
 * Common call for every FTP command: send over a Session, return the reply text.
 */
package com.altavia.ftp.command;

import com.altavia.ftp.FTPException;
import com.altavia.ftp.Session;

import java.io.IOException;

public interface FTPCommand
{
	public String execCommand( Session session, String command )
		throws FTPException, IOException;
}
