package isect.io;

/**
	This is a common base class that contains the basics of
	getting, sending, and managing a socket.
**/
public abstract class IsdBase {
	protected IsdIO isdLib;
	public int isdSock;

	public IsdIO isdLib() {
		if (isdLib == null) {
			isdLib(new IsdIO());
		}
		return isdLib;
	}

	public void isdLib(IsdIO newIsdLib) {
		isdLib = newIsdLib;
	}

	public int login() {
		return login("isectd");
	}

	public int login(String hostname) {
		return login(hostname, "op");
	}

	public int login(String hostname, String service) {
		return login(hostname, service, 2);
	}

	public int login(String hostname, String service, int priority) {
		return isdSock = isdLib().isdLogin(hostname, service, priority);
	}

	public void logout() {
		isdLib().isdLogout(isdSock);
	}

	public IsdMessage recv() {
		IsdMessage msg = new IsdMessage();

		return msg.next(this);
	}

	/**
	This function sends a message to the server.  For
	binary data, it is expected that send() will be wrapping
	the complete communication - defining what "binary" means.
	**/
	public int send(byte[] message, IsdHeader header) {
		return isdLib().isdSend(isdSock, message, header.len(), header.getByteArray());
	}

	/**
	This function will assume that the header is a "reply"
	type of header, and simply make a wrapper for it.
	**/
	public int send(String message) {
		return send(message, message.getBytes().length);
	}

	public int send(String message, int len) {
		IsdHeader header = new IsdHeader();
		header.reply(1);
		return send(message, len, header);
	}

	public int send(String message, int len, IsdHeader header) {
		return isdLib().isdSend(isdSock, message.getBytes(), len, header.getByteArray());
	}

	/**
	This is an example function that allows the user to get
	a quick idea about how the communication may work.
	**/
	public void start (String[] args) {
		IsdClient c = new IsdClient();
		if (c.login() < 0) return;
		c.send("workers");
		IsdMessage msg = c.recv();
		c.logout();
		if (msg != null) System.out.println(new String(msg.message));
	}
	
}
