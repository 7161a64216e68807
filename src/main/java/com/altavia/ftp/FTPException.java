/*
 * Thrown for unexpected FTP replies; the message may hold the reply line.
 */
package com.altavia.ftp;

public class FTPException extends Exception
{
	public FTPException( )
	{
		super();
	}
	
	public FTPException( String message )
	{
		super( message );
	}
}
