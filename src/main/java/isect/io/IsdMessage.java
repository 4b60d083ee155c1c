package isect.io;

/**
	An IsdMessage is a message sent over the wire from the
	Isecte platform.  They are always associated with the
	IsdHeader, which is a set of data that is the header
	portion of the message.
**/
public class IsdMessage {
	public IsdHeader header; /** The actual header object **/
	public byte[] message; /** This is the message portion of the message **/

	public IsdMessage(IsdClient client) {
		next(client.isdLib(), client.isdSock);
	}

	/**
	This function is the caller for the basic next function.
	**/
	public IsdMessage next(IsdBase base) {
		IsdMessage msg = null;
		header = new IsdHeader();

		/**
		First, make sure that the header was received.
		If the whole message arrives, return it.  If not,
		return null.
		**/
		if (base.isdLib().isdRecvHeader(base.isdSock, header.getByteArray()) != 0) {
			int len = header.len();
			if (len < 0) return null;
			message = new byte[len];
			int bytes = base.isdLib().isdRecvAll(base.isdSock, message, len);
			if (bytes == len) msg = this;
		}

		return msg;
	}

	private void next(IsdIO isdLib, int fd) {
		header = new IsdHeader();

		if (isdLib.isdRecvHeader(fd, header.getByteArray()) != 0) {
			int len = header.len();
			if (len >= 0) {
				message = new byte[len];
				isdLib.isdRecvAll(fd, message, len);
			}
		}
	}
	public IsdMessage() {
	}
}
