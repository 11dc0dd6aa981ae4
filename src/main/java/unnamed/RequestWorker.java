package unnamed;

import java.util.Vector;

/**
 * Worker thread that runs queued requests one at a time, in arrival order, on the session's
 * channel.
 */
final class RequestWorker extends Thread {

	public boolean stopped;

	private Vector queue;
	private Session session;

	public RequestWorker(Session session) {
		this.session = session;
		stopped = false;
		queue = new Vector();
		start();
	}

	public final synchronized void enqueue(ServiceRequest request, int service, long status, long sessionId) {
		Task task = new Task(session, request, service, status, sessionId);
		queue.addElement(task);
		// Wakes the worker if it is waiting in dequeue.
		notify();
	}

	private synchronized Task dequeue() throws InterruptedException {
		// Waits in a loop so a wakeup with an empty queue goes back to waiting.
		while (queue.size() == 0) {
			wait();
		}
		Task t = (Task) queue.elementAt(0);
		queue.removeElementAt(0);
		return t;
	}

	public final void run() {
		try {
			while (true) {
				// The flag is checked only between tasks, so a worker waiting on an empty queue
				// stays blocked until the next enqueue.
				if (stopped) {
					break;
				}
				Task t = dequeue();
				try {
					Session.getChannel(session).execute(t.request, t.service, t.status, t.sessionId);
				} catch (Exception e) {
					// A request that fails is dropped, and the worker goes on with the next one.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Only an interrupt while waiting ends the thread.
			e.printStackTrace();
		}
	}
}
