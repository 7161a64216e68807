import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs the sample against the FTP server that stubs/ftp-server.sh starts on this machine.
 */
public class DriverTest
{
	private static int count( String text, String part )
	{
		return text.split( part, -1 ).length - 1;
	}

	@Test
	public void printsBothFileLists() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut( new PrintStream( printed ) );
		try
		{
			Driver.main( new String[]{ "localhost", "localhost" } );
		}
		finally
		{
			System.setOut( out );
		}
		String text = printed.toString();
		assertEquals( text, 2, count( text, "readme.txt" ) );
		assertEquals( text, 2, count( text, "sample.bin" ) );
		assertEquals( text, 2, count( text, "RECV: 221 " ) );
		assertFalse( text, text.contains( "user@mail.example" ) );
	}
}
