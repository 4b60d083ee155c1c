/**
	A stand-in for the dispatch server, for trying the project on this
	machine: run as `java stubs/IsdServer.java`, it listens on port 5501
	and speaks the wire format of isect.io.IsdIO.
**/
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class IsdServer {
	static List<Worker> workers = new CopyOnWriteArrayList<>();

	static class Worker {
		String service, id;
		OutputStream out;
		BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
	}

	public static void main(String[] args) throws IOException {
		ServerSocket s = new ServerSocket(5501);
		while (true) {
			Socket c = s.accept();
			new Thread(() -> serve(c)).start();
		}
	}

	/** One message, header and body; null when the connection ended. **/
	static byte[] read(DataInputStream in) {
		try {
			byte[] m = new byte[8];
			in.readFully(m);
			m = ByteBuffer.allocate(8 + ByteBuffer.wrap(m).getInt()).put(m).array();
			in.readFully(m, 8, m.length - 8);
			return m;
		}
		catch (IOException e) {
			return null;
		}
	}

	static void serve(Socket c) {
		try (c) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			byte[] m = read(in);
			String[] w = new String(m, 8, m.length - 8).split(" ");
			if (w[0].equals("attach")) {
				Worker k = new Worker();
				k.service = w[1];
				k.id = w[2];
				k.out = out;
				workers.add(k);
				while ((m = read(in)) != null) k.replies.put(m);
				workers.remove(k);
				k.replies.put(new byte[0]);
				return;
			}
			while ((m = read(in)) != null) {
				if (w[1].equals("op")) {
					String list = "";
					if (new String(m, 8, m.length - 8).equals("workers")) {
						for (Worker k : workers) list += (list.isEmpty() ? "" : "\n") + k.service + " " + k.id;
					}
					byte[] b = list.getBytes();
					out.write(ByteBuffer.allocate(8 + b.length).putInt(b.length).putInt(1).put(b).array());
					continue;
				}
				Worker k = workers.stream().filter(x -> x.service.equals(w[1])).findFirst().orElse(null);
				if (k == null) return;
				byte[] r;
				synchronized (k) {
					k.out.write(m);
					r = k.replies.take();
				}
				if (r.length == 0) {
					k.replies.put(r);
					return;
				}
				out.write(r);
			}
		}
		catch (Exception e) {
		}
	}
}
