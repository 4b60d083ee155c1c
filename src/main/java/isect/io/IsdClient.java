/*
 * Logs in with the base defaults, sends "workers", reads one reply, logs out, and prints the reply
 * body.
 */
package isect.io;

public class IsdClient extends IsdBase {
	
	public static void main (String[] args) {
		IsdClient c = new IsdClient();
		c.start(args);
	}

	public void start (String[] args) {
		IsdClient c = new IsdClient();
		IsdMessage msg = null;

		if (c.login() >= 0) {
			try {
				c.send("workers");
				msg = c.recv();
			}
			finally {
				c.logout();
			}
		}
		if (msg != null) {
			System.out.println(new String(msg.message));
		}
	}
}
