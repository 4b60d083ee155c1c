/*
 * Accepts a single connection on port 5502, reads its word tokens, and starts a thread running the
 * named worker. Tokens are keyed by position and then ordered through a TreeMap into argv; child()
 * stores argv and names the thread after argv[0]. run() loads isect.io.<argv[0]>, casts it to
 * IsdWorker, and passes the remaining entries to workerMain as host, service and worker ID.
 */
package isect.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.TreeMap;

public class IsdExecd implements Runnable {

	public String[] argv;

	public void child(String[] args) {

		setArgv(args);

		Thread child = new Thread(this, args[0]);
		child.start();
		System.out.println(child.getName() + " started.");
	}

	public String[] getArgv() {
		return argv;
	}

	public static void main(String[] args) throws IOException {

		ServerSocket s = null;

		Hashtable requestArgs = new Hashtable(10);

		try {
			s = new ServerSocket(5502);
			Socket reqSocket = s.accept();
			InputStreamReader streamReader = new InputStreamReader(reqSocket.getInputStream());
			StreamTokenizer parser = new StreamTokenizer(streamReader);
			parser.ordinaryChars('-', '9');
			// Making '-' through '9' word characters keeps digits, '.', '/' and '-' inside words,
			// so numbers and paths arrive as TT_WORD.
			parser.wordChars('-', '9');
		
			int i = 0;

			while (true) {
				parser.nextToken();
				switch (parser.ttype) {
					case StreamTokenizer.TT_WORD:
						requestArgs.put (new Integer(i), parser.sval);
						break;

				}
				if (parser.ttype == StreamTokenizer.TT_EOF) {
					break;
				}
				i++;
			}
			streamReader.close();
			new IsdExecd().child((String[]) new TreeMap(requestArgs).values().toArray(new String[0]));
		}
		catch (IOException e) {
			System.out.println("There was an exception.");
		}
		finally {
			if (s != null) {
				s.close();
			}
		}
	}

	public void run() {
		// With fewer than four entries, a class name plus three worker arguments, nothing is
		// started.
		if (argv.length >=4) {
			try {
				Class myClass = Class.forName("isect.io." + argv[0]);
				try {
					IsdWorker worker = (IsdWorker) myClass.newInstance();

					String[] newArgs = new String[argv.length - 1];
					for (int i = 0; i < newArgs.length; i++) {
						newArgs[i] = argv[i+1];
					}
					worker.workerMain(newArgs);
				}
				catch (IllegalAccessException e) {
					System.out.println("Illegal access exception for " + argv[0]);
				}
				catch (InstantiationException e2) {
					System.out.println("Instantiation exception for " + argv[0]);
				}
			}
			catch (ClassNotFoundException e3) {
				System.out.println("Class not found: " + argv[0]);
			}
		}
	}

	public void setArgv(String[] newArgv) {
		argv = newArgv;
	}
}
