package isect.io;

public abstract class IsdWorker extends IsdBase {

	public int connect(String hostname, String service, String workerID) {
		return isdSock = isdLib().isdAttach(hostname, service, workerID, 0);
	}

	/**
	This is the starting point of a worker: it attaches, runs
	the work loop and logs out.
	**/
	public void workerMain(String[] args) {
		if (connect(args[0], args[1], args[2]) >= 0) {
			try {
				workLoop();
			}
			finally {
				logout();
			}
		}
	}

	/** The work loop is the inbetween loop.  Calls next to get a message from the master, and then executes and replies as needed.  **/
	public abstract void workLoop();

}
