package com.altavia.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

/**
 * FTPプロトコルにおけるセッションをあらわすクラス。ソケット、入力用バッファ、出力用バッファを持つ。
 */
public class Session
{
	private Socket socket;
	private BufferedReader reader;
	private PrintWriter writer;
	
	/**
	 * Opens the control connection; reader and writer use the platform default charset.
	 */
	public Session( String hostName, int portNum )
		throws IOException
	{
		this.socket = new Socket( hostName, portNum );
		this.reader = new BufferedReader( 
			new InputStreamReader( this.socket.getInputStream() )  );
		this.writer  = new PrintWriter( 
			new OutputStreamWriter( this.socket.getOutputStream() )  );
	}
	
	/**
	 * Returns null at end of stream. Every received line is echoed to standard output.
	 */
	public String readLine() throws IOException
	{
		String res = reader.readLine();
		
		System.out.println( (new StringBuffer()).append( "RECV: " ).append( res ).toString() );
		
		return res;
	}
	
	public void sendLine( String line ) throws IOException
	{
		// The password of PASS is not shown.
		String shown = line.startsWith( "PASS " ) ? "PASS ****" : line;
		System.out.println( (new StringBuffer()).append( "SEND: " ).append( shown ).toString() );
		
		// FTP ends every command with CRLF, whatever the platform. The flush sends the command at once.
		writer.print( (new StringBuffer()).append( line ).append( LineSeparator.LINESEP_WINDOWS ).toString() );
		writer.flush();
	}

	/**
	 * The address of this side of the control connection, which the server can connect back to.
	 */
	public InetAddress getLocalAddress()
	{
		return socket.getLocalAddress();
	}

	public void close() throws IOException
	{
		socket.close();
	}
}
