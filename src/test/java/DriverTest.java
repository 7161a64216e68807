/*
 * Checks the sample program against the local stub FTP server by capturing its console output and
 * counting how often the expected file names and closing replies appear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.altavia.ftp.FTPClientTest;

/**
 * Runs the sample against the FTP server that stubs/ftp-server.sh starts on this machine.
 */
public class DriverTest
{
	/**
	 * Counts occurrences of a regex; the -1 limit keeps trailing empty pieces, so "a x b x" split
	 * on "x" gives three pieces, which counts as two.
	 */
	private static int count( String text, String part )
	{
		return text.split( part, -1 ).length - 1;
	}

	@Test
	public void printsBothFileLists() throws Throwable
	{
		String text = FTPClientTest.printedBy( () -> Driver.main( new String[]{ "localhost", "localhost" } ) );
		// Two host arguments mean two sessions, so each name and each 221 goodbye should appear
		// exactly twice.
		assertEquals( text, 2, count( text, "readme.txt" ) );
		assertEquals( text, 2, count( text, "sample.bin" ) );
		assertEquals( text, 2, count( text, "RECV: 221 " ) );
		assertFalse( text, text.contains( "user@mail.example" ) );
	}
}
