/*
 * Logs in anonymously to two FTP servers in turn, taken from the first two arguments or built-in
 * host names, prints each server's file list, then quits.
 */
import com.altavia.ftp.FTPClient;

/**
 * サンプルクラス。
 * FTPClientクラスを使い、FTPサーバからファイルリストを取得する。
 */
public class Driver 
{
	public static void main(String[] args) throws Exception
	{
		// 最初にFTPサーバに名前と匿名パスワードを指定してログインする。
		FTPClient client = new FTPClient( 
			args.length > 0 ? args[0] : "ftp.eos.hokudai.ac.jp", "anonymous", "user@mail.example" );
		
		// ファイルリストを取得し表示する。
		Driver.printList( client.getFileList() );
		
		// サーバから切断する。
		client.quit();
		
		//二つ目の接続テスト。
		FTPClient client2 = new FTPClient( 
			args.length > 1 ? args[1] : "ftp.univ-angers.fr", "anonymous", "user@mail.example" );

		Driver.printList( client2.getFileList() );
		
		client2.quit();
	}
	
	/**
	 * Prints each entry on its own line; an empty array prints nothing.
	 */
	private static void printList( String[] strs )
	{
		for( int i=0; i<strs.length; i++ )
			System.out.println( strs[i] );
	}

}
