package com.altavia.ftp;

import com.altavia.ftp.command.CommandChdir;
import com.altavia.ftp.command.CommandChmod;
import com.altavia.ftp.command.CommandDelete;
import com.altavia.ftp.command.CommandHelp;
import com.altavia.ftp.command.CommandList;
import com.altavia.ftp.command.CommandMkdir;
import com.altavia.ftp.command.CommandNoop;
import com.altavia.ftp.command.CommandPass;
import com.altavia.ftp.command.CommandPort;
import com.altavia.ftp.command.CommandPwd;
import com.altavia.ftp.command.CommandQuit;
import com.altavia.ftp.command.CommandReady;
import com.altavia.ftp.command.CommandRenameFrom;
import com.altavia.ftp.command.CommandRenameTo;
import com.altavia.ftp.command.CommandRetr;
import com.altavia.ftp.command.CommandRmdir;
import com.altavia.ftp.command.CommandStore;
import com.altavia.ftp.command.CommandSystem;
import com.altavia.ftp.command.CommandTransfer;
import com.altavia.ftp.command.CommandType;
import com.altavia.ftp.command.CommandUser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds one control connection per instance. Every data transfer opens a new local listening port,
 * announces it with PORT and waits for the server to connect back.
 */
public class FTPClient
{
	private static final int FTP_PORT = 21;
	private Session session;
	
	public FTPClient( String hostName, String userName, String password )
		throws FTPException, IOException
	{
		// The connection is opened first, then the 220 greeting is read with an empty command, so
		// that USER gets its own reply.
		session = new Session( hostName, FTP_PORT );
		
		(new CommandReady()).execCommand( session, "" );
		
		login( userName, password );
	}
	
	/**
	 * USER may be answered with 230 or 331; PASS is sent in both cases and must be answered with
	 * 230.
	 */
	private void login( String userName, String password )
		throws FTPException, IOException
	{
		(new CommandUser()).execCommand( session, 
				(new StringBuffer()).append( "USER" ).append( " " ).append( userName ).toString() );
		
		(new CommandPass()).execCommand( session, 
				(new StringBuffer()).append( "PASS" ).append( " " ).append( password ).toString() );
	}
	
	/**
	 * Type Binary か Type Asciiを選択する。
	 * 
	 * @throws FTPException コマンドが失敗した時
	 */
	public void selectType( int type )
		throws FTPException, IOException
	{
		// Any value other than the two TransferType constants throws before a command is sent.
		if( type == TransferType.TYPE_ASCII )
		{
			(new CommandType()).execCommand( session, "TYPE A" );	
		}
		else if( type == TransferType.TYPE_BINARY )
		{
			(new CommandType()).execCommand( session, "TYPE I" );
		}
		else
		{
			throw new FTPException( "Illegal FTP Transfer Type" );
		}
	}
	
	/**
	 * ファイルを削除する。(DELEコマンドを使う)。
	 * @param fileName 削除するファイル名
	 * @throws FTPException ファイル削除を拒否された時
	 * @throws IOException 接続が切れた時
	 */
	public void delete( String fileName )
		throws FTPException, IOException
	{
		(new CommandDelete()).execCommand( session, 
				(new StringBuffer()).append( "DELE" ).append( " " ).append( fileName ).toString() );
	}
	
	/**
	 * ファイルの名前を変更する。(RNFR,RNTOコマンドを使う)。
	 * @param currentName 現在のファイル名
	 * @param newName 新しいファイル名
	 * @throws FTPException ファイル名変更を拒否された時
	 * @throws IOException 接続が切れた時
	 */
	public void rename( String currentName, String newName )
		throws FTPException, IOException
	{
		(new CommandRenameFrom()).execCommand( session, 
				(new StringBuffer()).append( "RNFR" ).append( " " ).append( currentName ).toString() );
		
		(new CommandRenameTo()).execCommand( session, 
				(new StringBuffer()).append( "RNTO" ).append( " " ).append( newName ).toString() );
	}
	
	/**
	 * ファイルのパーミッションをUNIX形式で変更する。(SITE CHMODコマンドを使う)。
	 * @param fileName ファイル名
	 * @param mode UNIX形式のパーミッション
	 * @throws FTPException パーミッション変更を拒否された時
	 * @throws IOException 接続が切れた時
	 */
	public void changePermission( String fileName, String mode )
		throws FTPException, IOException
	{
		(new CommandChmod()).execCommand( session, 
				(new StringBuffer()).append( "SITE CHMOD" ).append( " " ).append( mode )
					.append( " " ).append( fileName ).toString() );
	}
	
	/**
	 * ディレクトリを調べる。(PWDコマンドを使う)。
	 * @return 今いるディレクトリ名
	 * @throws FTPException ディレクトリ名の取得に失敗した時
	 * @throws IOException 接続が切れた時
	 */
	public String getCurrentDirectory()
		throws FTPException, IOException
	{
		// The 257 reply puts the directory between its first two double quotes. For example, 257
		// "/pub" is current gives /pub.
		String out = (new CommandPwd()).execCommand( session, "PWD" );
		
		// 1つ目と2つ目の"を探し、その位置を取得する。
		int s = out.indexOf( "\"" );
		int e = out.indexOf( "\"", s + 1 );
		
		return out.substring( s+1,e );
	}
	
	/**
	 * ディレクトリを変更する。(CWDコマンドを使う)。
	 * @throws FTPException ディレクトリの変更に失敗した時
	 * @throws IOException 接続が切れた時
	 */
	public void changeDirectory( String dirName )
		throws FTPException, IOException
	{
		(new CommandChdir()).execCommand( session, 
				(new StringBuffer()).append( "CWD" ).append( " " ).append( dirName ).toString() );
	}
	
	/**
	 * ディレクトリを作成する。(MKDコマンドを使う)。
	 * @throws FTPException ディレクトリの作成に失敗した時
	 * @throws IOException 接続が切れた時
	 */
	public void makeDirectory( String dirName )
		throws FTPException, IOException
	{
		(new CommandMkdir()).execCommand( session, 
				(new StringBuffer()).append( "MKD" ).append( " " ).append( dirName ).toString() );
	}
	
	/**
	 * ディレクトリを削除する。(RMDコマンドを使う)。
	 * @throws FTPException ディレクトリの削除に失敗した時
	 * @throws IOException 接続が切れた時
	 */
	public void removeDirectory( String dirName )
		throws FTPException, IOException
	{
		(new CommandRmdir()).execCommand( session, 
				(new StringBuffer()).append( "RMD" ).append( " " ).append( dirName ).toString() );
	}
	
	/**
	 * 何もしない。(NOOPコマンドを使う)。
	 * @throws FTPException コマンドが失敗した時
	 * @throws IOException 接続が切れた時
	 */
	public void noop() throws FTPException, IOException
	{
		(new CommandNoop()).execCommand( session, "NOOP" );
	}
	
	/**
	 * サーバから切断する。(QUITコマンドを使う)。
	 * @throws FTPException コマンドが失敗した時
	 * @throws IOException 接続が切れた時
	 */
	public void quit() throws FTPException, IOException
	{
		// The socket is closed even when QUIT is not answered with 221.
		try
		{
			new CommandQuit().execCommand( session, "QUIT" );
		}
		finally
		{
			session.close();
		}
	}
	
	/**
	 * サーバの利用可能なコマンドを取得する。(HELPコマンドを使う)。
	 * @throws FTPException コマンドが失敗した時
	 * @throws IOException 接続が切れた時
	 */
	public String help() throws FTPException, IOException
	{
		return (new CommandHelp()).execCommand( session, "HELP" );
	}
	
	// サーバが使っているオペレーティングシステムを取得する。(SYSTコマンドを使う)。
	public String system() throws FTPException, IOException
	{
		return (new CommandSystem()).execCommand( session, "SYST" );
	}
	
	/**
	 * サーバが指定したコマンドに対応しているか調べる。
	 * @throws FTPException コマンドの利用に失敗した時
	 * @throws IOException 接続が切れた時
	 */
	public boolean isCommandAvailable( String cmd ) throws FTPException, IOException
	{
		// Plain case-sensitive substring search over the whole HELP reply text.
		String help = help();
		
		return help.indexOf( cmd ) != -1;
	}
	
	/**
	 * Listens on a port chosen by the system and sends PORT h1,h2,h3,h4,p1,p2. The caller must
	 * send the transfer command before calling accept on the returned socket, and close it. A
	 * refused PORT closes the port.
	 */
	private ServerSocket openClientPort()
		throws FTPException, IOException
	{
		ServerSocket serverSocket = new ServerSocket( 0 );
		
		int[] ip = getLocalIPAddress();
		int localPort = serverSocket.getLocalPort();
		// Splits the port into high and low bytes. For example, 50000 gives 195 and 80, since
		// 195*256+80 = 50000.
		int p1 = localPort / 256;
		int p2 = localPort % 256;
		
		try
		{
			(new CommandPort()).execCommand( session, 
					(new StringBuffer()).append( "PORT" ).append( " " )
						.append( ip[0] ).append( "," )
						.append( ip[1] ).append( "," )
						.append( ip[2] ).append( "," )
						.append( ip[3] ).append( "," )
						.append( p1 ).append( "," )
						.append( p2 )
					.toString() );
		}
		catch( FTPException e )
		{
			serverSocket.close();
			throw e;
		}
		
		return serverSocket;
	}
	
	/**
	 * ローカルホストのIPアドレスを取得する。制御コネクションのこちら側のアドレスを使う。
	 * @return クライアントのIPアドレス
	 */
    private int[] getLocalIPAddress()
    {
    	int[] ip = new int[4];
    	int count = 0;
    	
        InetAddress localAddress = session.getLocalAddress();

        String strIp = localAddress.getHostAddress();

        StringTokenizer st = new StringTokenizer( strIp, "." );
        while( st.hasMoreTokens() )
        {
        	ip[count] = Integer.parseInt( st.nextToken() );
        	count++;
        }
             
        return ip;
    }
	
	/**
	 * ファイルリストを取得する。
	 * @return ファイル名の配列
	 * @throws FTPException ファイル一覧の取得に失敗した場合
	 * @throws IOException 接続が切れた場合
	 */
	public String[] getFileList()
		throws FTPException, IOException
	{
		Vector list = new Vector(); 
		
		// Type ASCIIを選択する。
		this.selectType( TransferType.TYPE_ASCII );
		
		// The port must be announced before NLST so the server knows where to connect.
		ServerSocket serverSocket = openClientPort();
		
		try
		{
			// NLSTコマンドでファイル一覧を要求する。
			(new CommandList()).execCommand( session, "NLST -alL" );
			
			// Blocks until the server connects back after its 150 reply.
			Socket dataSocket = serverSocket.accept();
			
			BufferedReader br = new BufferedReader( 
					new InputStreamReader( dataSocket.getInputStream() ) ); 
		
			// 行を読んでリスト部分にまとめて格納する。
			String line;
			// Lines are collected until the server closes the data connection.
			while( (line = br.readLine()) != null )
				list.add( line );
			
			br.close();
		}
		catch( IOException e )
		{
			// The final reply is read first, so that the next command gets its own reply.
			(new CommandTransfer()).execCommand( session, "" );
			throw new FTPException( "Failed to get File List." );
		}
		finally
		{
			serverSocket.close();
		}

		// 受信完了まで待つ。
		(new CommandTransfer()).execCommand( session, "" );
		
		// ベクタから配列に変換。
		String[] ret = new String[ list.size() ];
		list.toArray( ret );
		
		return ret;
	}

	/**
	 * Sends the local file under the same name. Each line is ended with the platform separator and
	 * encoded with charset. A local file that can't be read throws IOException before anything is
	 * sent.
	 */
	public void putAsciiFile( String fileName, String charset ) 
		throws FTPException, IOException
	{
		// バッファに一度読み込む。
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = new BufferedReader( new FileReader( fileName ) );
		
		String line;
		while( (line = reader.readLine()) != null )
			buffer.append( line ).append( System.getProperty("line.separator") );
		reader.close();
		
		this.selectType( TransferType.TYPE_ASCII );
		
		ServerSocket serverSocket = openClientPort();
		
		try
		{
			// FTPに送信対象のファイル名を伝え、接続を待ち受ける。
			(new CommandStore()).execCommand( session, 
					(new StringBuffer()).append( "STOR" ).append( " " ).append( fileName ).toString() );
			
			// バッファをサーバに送信する。
			Socket dataSocket = serverSocket.accept();
			
			BufferedWriter writer = new BufferedWriter( 
				new OutputStreamWriter( dataSocket.getOutputStream(), charset ) );
			writer.write( buffer.toString(), 0, buffer.length() );
			// Closing the stream ends the upload; the server sends 226 only after that.
			writer.close();
		}
		catch( IOException e )
		{
			(new CommandTransfer()).execCommand( session, "" );
			throw new FTPException( 
					(new StringBuffer()).append( "Can't send" ).append( " " ).append( fileName ).toString() );
		}
		finally
		{
			serverSocket.close();
		}
		
		(new CommandTransfer()).execCommand( session, "" );
	}

	/**
	 * Sends the file bytes unchanged in TYPE I, under the same name as the local path. A local file
	 * that can't be read throws IOException before anything is sent.
	 */
	public void putBinaryFile( String fileName )
		throws FTPException, IOException
	{
		// バッファに一度読み込む。
		
		File file = new File( fileName );
		
		BufferedInputStream in = new BufferedInputStream( new FileInputStream( file ) );
		// The whole file is held in memory, so its length must fit in an int.
		byte[] buffer = new byte[(int)file.length()];
		in.read( buffer );
		in.close();
		
		this.selectType( TransferType.TYPE_BINARY );
		
		ServerSocket serverSocket = openClientPort();
		
		try
		{
			// FTPに送信対象のファイル名を伝え、接続を待ち受ける。
			(new CommandStore()).execCommand( session, 
					(new StringBuffer()).append( "STOR" ).append( " " ).append( fileName ).toString() );
			
			// バッファをサーバに送信する。
			Socket dataSocket = serverSocket.accept();
			
			BufferedOutputStream out = new BufferedOutputStream( dataSocket.getOutputStream() );
			out.write( buffer, 0, buffer.length );
			out.close();
		}
		catch( IOException e )
		{
			(new CommandTransfer()).execCommand( session, "" );
			throw new FTPException( 
					(new StringBuffer()).append( "Can't send" ).append( " " ).append( fileName ).toString() );
		}
		finally
		{
			serverSocket.close();
		}
		
		(new CommandTransfer()).execCommand( session, "" );
	}
	
	/**
	 * Sends RETR and returns the size parsed from the 150 reply. The data port must already be
	 * announced.
	 */
	private int prepareGetFile( String fileName )
		throws FTPException, IOException
	{
		// FTPに転送対象のファイル名を伝え、接続を待ち受ける。
		String res = (new CommandRetr()).execCommand( session, 
				(new StringBuffer()).append( "RETR" ).append( " " ).append( fileName ).toString() );
			
		return getFileSizeFromMessage( res );
	}
	
	/**
	 * Example: "150 Opening data connection for x (1234 bytes)." gives 1234. The number must sit
	 * between the last '(' and the space before the last "bytes". A reply without them gives -1.
	 */
	private int getFileSizeFromMessage( String res )
	{
		int s = res.lastIndexOf( '(' );
		int e = res.lastIndexOf( "bytes" );
		
		if( s < 0 || e < s ) return -1;
		
		return Integer.parseInt( res.substring( s+1,e-1 ) );
	}
	
	/**
	 * Starts a RETR only to read the size from its reply, or -1 if the reply gives none. It then
	 * closes the listening port and reads the final reply, which for the aborted transfer may be
	 * 226 or a failure code.
	 */
	public int getFileSize( String fileName )
		throws FTPException, IOException
	{
		// Type ASCIIを選択しなくてもファイルサイズだけ取得できる。
		ServerSocket serverSocket = openClientPort();
		
		int size;
		try
		{
			size = prepareGetFile( fileName );
		}
		finally
		{
			serverSocket.close();
		}
		
		try
		{
			(new CommandTransfer()).execCommand( session, "" );
		}
		catch( FTPException e )
		{
			// 中断した転送の失敗コードは無視する。
		}
		
		return size;
	}

	/**
	 * Returns the text decoded with charset. Every line ends with the platform separator, whatever
	 * the server sent.
	 */
	public String getAsciiFile( String fileName, String charset ) 
		throws FTPException, IOException
	{
		StringBuffer buffer = new StringBuffer();
		
		this.selectType( TransferType.TYPE_ASCII );
		
		ServerSocket serverSocket = openClientPort();

		try
		{
			prepareGetFile( fileName );
			
			Socket dataSocket = serverSocket.accept();
			
			BufferedReader reader = new BufferedReader(
				new InputStreamReader( dataSocket.getInputStream(), charset ) );
			
			String line;
			while( (line = reader.readLine()) != null )
				buffer.append( line ).append( System.getProperty("line.separator") );
				
			reader.close();
		}
		catch( IOException e )
		{
			(new CommandTransfer()).execCommand( session, "" );
			throw new FTPException( (new StringBuffer()).append( "Can't get" ).append( " " )
					.append( fileName ).toString() );
		}
		finally
		{
			serverSocket.close();
		}
		
		(new CommandTransfer()).execCommand( session, "" );
		
		return buffer.toString();
	}
	
	/**
	 * Reads at most size bytes into buffer starting at index 0, so buffer must hold at least size
	 * bytes. Returns the count read, which is smaller if the data ends early.
	 */
	public int getBinaryFile( String fileName, byte[] buffer, int size )
		throws FTPException, IOException
	{		
		this.selectType( TransferType.TYPE_BINARY );
		
		ServerSocket serverSocket = openClientPort();

		int totalReadSize = 0;
		try
		{
			prepareGetFile( fileName );
			
			Socket dataSocket = serverSocket.accept();
			
			BufferedInputStream reader = 
				new BufferedInputStream( dataSocket.getInputStream() );
			
			// read may return fewer bytes than asked for, so it loops until size bytes arrive or
			// the stream ends.
			while( totalReadSize < size )
			{
				int readSize = reader.read( buffer, totalReadSize, size-totalReadSize );
				// ストリームの終端に達したら終了する。
				if( readSize < 0 ) break;
				totalReadSize += readSize;
			}
				
			reader.close();
		}
		catch( IOException e )
		{
			(new CommandTransfer()).execCommand( session, "" );
			throw new FTPException( (new StringBuffer()).append( "Can't get" ).append( " " )
					.append( fileName ).toString() );
		}
		finally
		{
			serverSocket.close();
		}
		
		(new CommandTransfer()).execCommand( session, "" );
		
		return totalReadSize;
	}
	
}
