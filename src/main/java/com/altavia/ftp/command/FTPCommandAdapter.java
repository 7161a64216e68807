package com.altavia.ftp.command;

import com.altavia.ftp.FTPException;
import com.altavia.ftp.Session;

import java.io.IOException;

public abstract class FTPCommandAdapter implements FTPCommand
{
	public String execCommand( Session session, String command )
		throws FTPException, IOException
	{
		String line;
		String res = "";
		
		// An empty command sends nothing and only reads a reply, as for the greeting and the end
		// of a transfer.
		if( command.length() != 0 ) session.sendLine( command );
		
		// Reading stops at the first line that starts with an expected code and a space. A numeric
		// line with an unexpected code throws first.
		do
		{
			line = session.readLine();
			// The connection was closed before the expected reply came.
			if( line == null ) throw new IOException( "Connection closed" );
			// Lines are joined without separators. For example, "214-A" and "214 B" give "214-A214
			// B".
			res = res + line;
		}
		while( !checkMultiResponseCode( line, getExpectCodes() ) );
		
		return res;
	}

	/**
	 * FTPResponseを解析し、想定されたレスポンスコードでない場合にはFTPExceptionを発生させる。
	 * @param response レスポンス文字列
	 * @param expectedCodes 想定レスポンスコード
	 * @throws FTPException FTPResponse中のレスポンスコードを確認して
	 * 指定した想定コードに含まれない場合にスローされる。
	 */
	private void checkResponseCode( String response, int[] expectedCodes )
		throws FTPException
	{
		boolean ok = false;
		
		for( int i=0; i<expectedCodes.length; i++ )
		{
			int res_code = Integer.parseInt( response.substring( 0,3 ) );
			if( res_code == expectedCodes[i] ) ok = true; 
		}

		if( !ok ) throw new FTPException( response );
	}
	
	/**
	 * ひとつの行からレスポンスを取得し、
	 * 最終行であればtrue、途中の行であればfalseを返す。
	 * @param response レスポンス文字列
	 * @param expectedCodes 想定レスポンスコード
	 * @throws FTPException レスポンスコードが想定コードに含まれない場合
	 */
	private boolean checkMultiResponseCode( String response, int[] expectedCodes )
		throws FTPException
	{
		boolean ok = false;
		
		// Lines shorter than three characters count as continuation lines.
		if( response.length() < 3 ) return ok;
		
		try
		{
			// Lines that do not start with a number skip the code check.
			Integer.parseInt( response.substring( 0,3 ) );
			checkResponseCode( response, expectedCodes );
		}
		catch( NumberFormatException e )
		{
		}		
		
		for( int i=0; i<expectedCodes.length; i++ )
		{
			// A bare three-digit code counts as a last line.
			String res_code = (response + " ").substring( 0,4 );
			if( res_code.equals( (new StringBuffer()).append( expectedCodes[i] ).append( " " ).toString() ) )
				ok = true;
		}

		return ok;
	}
	
	abstract int[] getExpectCodes();

}
