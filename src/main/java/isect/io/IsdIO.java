package isect.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Hashtable;

/**
	The socket layer: each handle is a small int that maps to a
	TCP connection to the server on port 5501.
**/
public class IsdIO {
	protected Hashtable socks = new Hashtable();
	protected int next;

	public int isdLogin(String hostname, String service, int priority) {
		return open(hostname, "login " + service + " " + priority);
	}

	public int isdAttach(String hostname, String service, String workerID, int flags) {
		return open(hostname, "attach " + service + " " + workerID + " " + flags);
	}

	/** Connects and says who is calling; a negative handle when that fails. **/
	protected int open(String hostname, String hello) {
		try {
			int fd = next++;
			byte[] b = hello.getBytes();
			socks.put(new Integer(fd), new Socket(hostname, 5501));
			return isdSend(fd, b, b.length, new IsdHeader().getByteArray()) < 0 ? -1 : fd;
		}
		catch (IOException e) {
			return -1;
		}
	}

	public void isdLogout(int fd) {
		try {
			((Socket) socks.remove(new Integer(fd))).close();
		}
		catch (IOException e) {
		}
	}

	/** Puts len into the header, then writes the header and len bytes of the message. **/
	public int isdSend(int fd, byte[] message, int len, byte[] header) {
		ByteBuffer.wrap(header).putInt(0, len);
		try {
			ByteBuffer buf = ByteBuffer.allocate(header.length + len).put(header).put(message, 0, len);
			((Socket) socks.get(new Integer(fd))).getOutputStream().write(buf.array());
			return len;
		}
		catch (IOException e) {
			return -1;
		}
	}

	/** Non-zero only when the whole header arrived. **/
	public int isdRecvHeader(int fd, byte[] header) {
		return isdRecvAll(fd, header, header.length) == header.length ? header.length : 0;
	}

	/** Reads up to len bytes; returns how many arrived. **/
	public int isdRecvAll(int fd, byte[] buf, int len) {
		int n = 0;
		try {
			InputStream in = ((Socket) socks.get(new Integer(fd))).getInputStream();
			for (int r = 0; n < len && (r = in.read(buf, n, len - n)) > 0; n += r);
		}
		catch (IOException e) {
		}
		return n;
	}
}
