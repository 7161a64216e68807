/*
 * Exercises FTPClient end to end against the local stub server, logging in as the anonymous user
 * or the ftptest account for each test and quitting at the end. Tests that inspect the wire
 * traffic capture what Session echoes through printedBy and match the logged SEND and RECV lines.
 * Tests that create remote files or directories remove them before quitting, so reruns start from
 * the same server state. One test bypasses the server and drives a Session against a local
 * ServerSocket to check raw framing and end-of-stream handling.
 */
package com.altavia.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.altavia.ftp.command.CommandNoop;

/**
 * Runs FTPClient against the FTP server that stubs/ftp-server.sh starts on this machine.
 */
public class FTPClientTest
{
	private static FTPClient anonymous() throws Exception
	{
		return new FTPClient( "localhost", "anonymous", "test@mail.example" );
	}

	private static FTPClient ftptest() throws Exception
	{
		return new FTPClient( "localhost", "ftptest", "ftptest" );
	}

	/**
	 * Returns what the call prints. Session echoes every line it sends and receives.
	 */
	public static String printedBy( ThrowingRunnable call ) throws Throwable
	{
		// System.out is restored in finally, so an exception from the call still propagates with
		// the real stream back in place.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut( new PrintStream( printed ) );
		try
		{
			call.run();
		}
		finally
		{
			System.setOut( out );
		}
		return printed.toString();
	}

	@Test
	public void logsInAndQuits() throws Exception
	{
		anonymous().quit();
		ftptest().quit();
		FTPException e = assertThrows( FTPException.class, () -> new FTPClient( "localhost", "ftptest", "wrong" ) );
		// Failed login surfaces the server's reply text, which starts with the 530 code.
		assertTrue( e.getMessage(), e.getMessage().startsWith( "530 " ) );
		
		// A command ends with CRLF, and a connection closed before the reply throws IOException.
		ServerSocket server = new ServerSocket( 0 );
		Session session = new Session( "localhost", server.getLocalPort() );
		Socket peer = server.accept();
		// Shutting down output sends end of stream, so the client's reply read finds nothing.
		peer.shutdownOutput();
		assertThrows( IOException.class, () -> new CommandNoop().execCommand( session, "NOOP" ) );
		// Closing the session first lets readAllBytes on the peer reach end of stream instead of
		// blocking.
		session.close();
		assertEquals( "NOOP\r\n", new String( peer.getInputStream().readAllBytes(), "US-ASCII" ) );
		peer.close();
		server.close();
	}

	@Test
	public void selectsTransferType() throws Throwable
	{
		FTPClient client = anonymous();
		client.selectType( TransferType.TYPE_ASCII );
		client.selectType( TransferType.TYPE_BINARY );
		
		// Nothing printed means nothing sent.
		assertEquals( "", printedBy( () -> assertThrows( FTPException.class, () -> client.selectType( 2 ) ) ) );
		client.quit();
	}

	@Test
	public void makesChangesAndRemovesDirectories() throws Exception
	{
		FTPClient client = ftptest();
		client.makeDirectory( "testdir" );
		client.changeDirectory( "testdir" );
		// The expected path is the ftptest home directory on the stub server plus the new
		// subdirectory.
		assertEquals( "/home/ftptest/testdir", client.getCurrentDirectory() );
		client.changeDirectory( ".." );
		client.removeDirectory( "testdir" );
		assertThrows( FTPException.class, () -> client.changeDirectory( "testdir" ) );
		client.quit();
	}

	@Test
	public void renamesChangesPermissionAndDeletesFiles() throws Exception
	{
		File local = new File( "manage.bin" );
		Files.write( local.toPath(), new byte[]{ 1, 2, 3 } );
		FTPClient client = ftptest();
		client.putBinaryFile( local.getName() );
		local.delete();
		
		client.rename( "manage.bin", "renamed.bin" );
		client.changePermission( "renamed.bin", "600" );
		boolean listed = false;
		for( String line : client.getFileList() )
			listed |= line.startsWith( "-rw-------" ) && line.endsWith( " renamed.bin" );
		assertTrue( listed );
		
		client.delete( "renamed.bin" );
		assertThrows( FTPException.class, () -> client.delete( "renamed.bin" ) );
		client.quit();
	}

	@Test
	public void tellsServerInformation() throws Exception
	{
		FTPClient client = anonymous();
		assertTrue( client.system().startsWith( "215 " ) );
		String help = client.help();
		// A multi-line reply starts with "214-" and ends with a "214 " line; lastIndexOf above
		// zero means that final line is not the first one.
		assertTrue( help, help.startsWith( "214-" ) && help.contains( "RNFR" ) && help.lastIndexOf( "214 " ) > 0 );
		assertTrue( client.isCommandAvailable( "RNFR" ) );
		assertFalse( client.isCommandAvailable( "XYZZ" ) );
		client.noop();
		client.quit();
	}

	@Test
	public void listsFiles() throws Throwable
	{
		FTPClient client = anonymous();
		String[] list = new String[1];
		String printed = printedBy( () -> list[0] = Arrays.toString( client.getFileList() ) );
		assertTrue( list[0], list[0].contains( "readme.txt" ) && list[0].contains( "sample.bin" ) );
		
		// The port announced with PORT is closed once the list has come.
		Matcher port = Pattern.compile( "SEND: PORT [0-9]+,[0-9]+,[0-9]+,[0-9]+,([0-9]+),([0-9]+)" ).matcher( printed );
		assertTrue( printed, port.find() );
		// PORT carries the port as two bytes, high then low, so "195,149" gives 195 * 256 + 149 =
		// 50069.
		int portNum = Integer.parseInt( port.group( 1 ) ) * 256 + Integer.parseInt( port.group( 2 ) );
		// ConnectException means nothing listens on that port any more.
		assertThrows( ConnectException.class, () -> new Socket( "localhost", portNum ) );
		client.quit();
	}

	@Test
	public void transfersFiles() throws Exception
	{
		// putAsciiFile reads the local file in the platform charset.
		String sep = System.getProperty( "line.separator" );
		// Lines end with the platform separator so the text read back matches what was written.
		String text = "日本語のテキスト" + sep + "二行目" + sep;
		File ascii = new File( "transfer.txt" );
		Files.write( ascii.toPath(), text.getBytes( Charset.defaultCharset() ) );
		// Large enough that the server is still sending when getFileSize closes its port.
		byte[] bytes = new byte[1 << 23];
		for( int i=0; i<bytes.length; i++ )
			bytes[i] = (byte)i;
		File binary = new File( "transfer.bin" );
		Files.write( binary.toPath(), bytes );
		
		FTPClient client = ftptest();
		try
		{
			client.putAsciiFile( ascii.getName(), "Shift_JIS" );
			assertEquals( text, client.getAsciiFile( ascii.getName(), "Shift_JIS" ) );
			client.putBinaryFile( binary.getName() );
			assertEquals( bytes.length, client.getFileSize( binary.getName() ) );
			byte[] got = new byte[bytes.length];
			// The buffer is exactly the file size, so a full transfer returns that count.
			assertEquals( bytes.length, client.getBinaryFile( binary.getName(), got, bytes.length ) );
			assertArrayEquals( bytes, got );
			client.delete( ascii.getName() );
			client.delete( binary.getName() );
		}
		finally
		{
			ascii.delete();
			binary.delete();
		}
		
		// A missing local file throws before STOR is sent, and the session goes on.
		assertThrows( FileNotFoundException.class, () -> client.putAsciiFile( "missing.txt", "UTF-8" ) );
		assertThrows( FileNotFoundException.class, () -> client.putBinaryFile( "missing.bin" ) );
		// The server answers with an error reply, showing the control connection still exchanges
		// commands.
		assertThrows( FTPException.class, () -> client.delete( "missing.txt" ) );
		client.quit();
	}
}
