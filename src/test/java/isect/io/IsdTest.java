/*
 * Starts the stub server from stubs/IsdServer.java as a separate JVM and blocks until port 5501
 * accepts a connection, then checks client, worker and exec paths against it. Helpers poll rather
 * than sleep a fixed time: await asks the "op" service for its worker list, and printed captures
 * System.out while a job runs. The server process is shared by every test and destroyed once after
 * the class.
 */
package isect.io;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.Callable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class IsdTest {
	static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		new IsdEcho().start(null); /** no server yet: returns quietly **/
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/IsdServer.java").inheritIO().start();
		// Retries the connection until the child JVM listens.
		connect(5501).close();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	static Socket connect(int port) throws Exception {
		for (int i = 0; ; i++) {
			try {
				return new Socket("localhost", port);
			}
			catch (Exception e) {
				// Gives up after 102 attempts, about 10 s of 100 ms sleeps.
				if (i > 100) throw e;
				Thread.sleep(100);
			}
		}
	}

	/** Runs the job; whether it, or the threads it starts, print the text within 5 s. **/
	static boolean printed(Callable job, String text) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is global, so prints from other threads land in buf too; autoflush makes them
		// visible at once.
		System.setOut(new PrintStream(buf, true));
		try {
			job.call();
			for (int i = 0; i < 50 && !buf.toString().contains(text); i++) {
				Thread.sleep(100);
			}
		}
		finally {
			// Restored even when the job throws, so later tests print normally.
			System.setOut(out);
		}
		return buf.toString().contains(text);
	}

	static IsdClient client(String service) {
		IsdClient c = new IsdClient();
		assertTrue(c.login("localhost", service) >= 0);
		return c;
	}

	static void await(String worker) throws Exception {
		IsdClient c = client("op");
		String list = "";
		for (int i = 0; i < 50 && !list.contains(worker); i++) {
			Thread.sleep(100);
			c.send("workers");
			list = new String(c.recv().message);
		}
		c.logout();
		assertTrue(list.contains(worker));
	}

	@Test
	public void clientListsWorkers() throws Exception {
		// The handle is never logged out, so the stub keeps this worker registered.
		assertTrue(new IsdIO().isdAttach("localhost", "calc", "w7", 0) >= 0);
		await("calc w7");
		assertTrue(printed(() -> {
			IsdClient.main(null);
			return null;
		}, "calc w7"));
	}

	@Test
	public void noWorkerGivesNull() {
		IsdClient c = client("nobody");
		c.send("hello");
		// The stub server closes the connection when no worker serves the service.
		assertNull(c.recv());
		c.logout();
	}

	static Object request(String words) throws Exception {
		new Thread(() -> {
			try {
				IsdExecd.main(null);
			}
			catch (Exception e) {
			}
		}).start();
		// Retries until the freshly started thread accepts on port 5502.
		Socket s = connect(5502);
		s.getOutputStream().write(words.getBytes());
		s.close();
		return null;
	}

	@Test
	public void execdStartsEchoWorker() throws Exception {
		assertTrue(printed(() -> request("IsdEcho localhost echo 1"), "IsdEcho started."));
		await("echo 1");
		IsdClient c = client("echo");
		// The non-ASCII text checks that the bytes round-trip unchanged.
		for (String text : new String[] {"hello there", "grüße"}) {
			c.send(text);
			assertEquals(text, new String(c.recv().message));
		}
		c.logout();
	}

	@Test
	public void execdUnknownClass() throws Exception {
		assertTrue(printed(() -> request("Nope localhost echo w2"), "Class not found: Nope"));
	}
}
