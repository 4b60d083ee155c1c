package isect.io;

/** An example worker: answers each request with its own bytes and header. **/
public class IsdEcho extends IsdWorker {

	public void workLoop() {
		for (IsdMessage msg; (msg = recv()) != null; ) {
			send(msg.message, msg.header);
		}
	}
}
