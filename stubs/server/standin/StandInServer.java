/*
 * STAND-IN for the messenger server, which does not exist for this client. It speaks the YMSG
 * framing that the MIDlet's PacketInputStream reads, listens on the loopback address only, and
 * serves every connected client from the accounts file: sign-in checks, buddy lists, presence,
 * messages, typing, friend requests, conferences and pictures. Buddy lists changed by add and
 * remove are kept while it runs.
 *
 * Usage: java standin.StandInServer [port] [accounts file]   (defaults 5050, stubs/server/accounts.txt)
 */
package standin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.Packet;
import unnamed.PacketInputStream;
import unnamed.ServiceRequest;

public final class StandInServer implements Runnable
{
	static final long INVISIBLE = 12;

	static final class Account
	{
		String password;
		boolean locked;
		int mail;
		Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
	}

	final class Client implements Runnable
	{
		final Socket socket;
		final int sessionId;
		String name;
		String challenge;
		long status = -1;
		String text = "";
		String away = "0";

		Client(Socket socket, int sessionId)
		{
			this.socket = socket;
			this.sessionId = sessionId;
		}

		boolean visible()
		{
			return status >= 0 && status != INVISIBLE;
		}

		synchronized void send(int service, int status, ServiceRequest body)
		{
			try
			{
				OutputStream out = socket.getOutputStream();
				out.write(body.toPacket(service, status, sessionId));
				out.flush();
			}
			catch (IOException e)
			{
				close();
			}
		}

		void close()
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}

		public void run()
		{
			try
			{
				PacketInputStream in = new PacketInputStream(socket.getInputStream());
				for (Packet p; (p = in.readPacket()) != null && !socket.isClosed();)
				{
					handle(this, p);
				}
			}
			catch (IOException e)
			{
			}
			finally
			{
				signOut(this);
				close();
			}
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Client> online = new HashMap<String, Client>();
	private final ServerSocket serverSocket;
	private final Random random = new Random();
	private int nextSession = 1;

	public StandInServer(int port, String accountsFile) throws IOException
	{
		BufferedReader r = new BufferedReader(new FileReader(accountsFile));
		for (String line; (line = r.readLine()) != null;)
		{
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("account"))
			{
				Account a = new Account();
				a.password = w[2];
				for (int i = 3; i < w.length; i++)
				{
					if (w[i].equals("locked"))
					{
						a.locked = true;
					}
					else if (w[i].equals("mail"))
					{
						a.mail = Integer.parseInt(w[++i]);
					}
				}
				accounts.put(w[1], a);
			}
			else if (w[0].equals("group"))
			{
				List<String> buddies = new ArrayList<String>();
				for (int i = 3; i < w.length; i++)
				{
					buddies.add(w[i]);
				}
				accounts.get(w[1]).groups.put(w[2], buddies);
			}
		}
		r.close();
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException
	{
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 5050,
				args.length > 1 ? args[1] : "stubs/server/accounts.txt");
		System.out.println("stand-in messenger server on localhost:" + server.serverSocket.getLocalPort());
		server.run();
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	public void run()
	{
		try
		{
			while (true)
			{
				Socket s = serverSocket.accept();
				Thread t = new Thread(new Client(s, nextSession++));
				t.setDaemon(true);
				t.start();
			}
		}
		catch (IOException e)
		{
			// closed by stop()
		}
	}

	/** Closes the listening socket and every client connection. */
	public synchronized void stop() throws IOException
	{
		serverSocket.close();
		for (Client c : new ArrayList<Client>(online.values()))
		{
			c.close();
		}
	}

	private static ServiceRequest body()
	{
		return new ServiceRequest();
	}

	/** The signed-in clients that list this user among their buddies. */
	private List<Client> watchers(String name)
	{
		List<Client> result = new ArrayList<Client>();
		for (Client c : online.values())
		{
			for (List<String> buddies : accounts.get(c.name).groups.values())
			{
				if (buddies.contains(name) && !result.contains(c))
				{
					result.add(c);
				}
			}
		}
		return result;
	}

	private void announce(Client c)
	{
		for (Client w : watchers(c.name))
		{
			if (c.visible())
			{
				w.send(0x04, 0, body().put("7", c.name).put("10", String.valueOf(c.status)).put("19", c.text).put("47", c.away));
			}
			else
			{
				w.send(0x03, 0, body().put("7", c.name));
			}
		}
	}

	private synchronized void signOut(Client c)
	{
		if (c.name != null && online.get(c.name) == c)
		{
			online.remove(c.name);
			if (c.visible())
			{
				c.status = INVISIBLE;
				announce(c);
			}
		}
	}

	/** A refused sign-in ends the connection. */
	private void refuse(Client c, int type)
	{
		c.send(0x54, -1, body().put("66", String.valueOf(type)));
		c.close();
	}

	synchronized void handle(Client c, Packet p)
	{
		if (c.name == null && p.service != 0x57 && p.service != 0x54)
		{
			return;
		}
		switch (p.service)
		{
		case 0x57:
			if (!accounts.containsKey(p.getField("1")))
			{
				refuse(c, 4);
				return;
			}
			c.challenge = Long.toHexString(random.nextLong());
			c.send(0x57, 0, body().put("1", p.getField("1")).put("94", c.challenge));
			return;
		case 0x54:
			signIn(c, p);
			return;
		case 0x04:
			boolean wasVisible = c.visible();
			c.status = Long.parseLong(p.getField("10"));
			c.text = p.hasField("19") ? p.getField("19") : "";
			c.away = p.hasField("47") ? p.getField("47") : "0";
			if (wasVisible || c.visible())
			{
				announce(c);
			}
			return;
		case 0x02:
		case 0x06:
			if (p.hasField("57"))
			{
				ServiceRequest b = body().put("4", c.name);
				for (int i = 0; i + 1 < p.args.length; i += 2)
				{
					if (!p.args[i].equals("1"))
					{
						b.put(p.args[i], p.args[i + 1]);
					}
				}
				for (int i = 0; i + 1 < p.args.length; i += 2)
				{
					Client m = online.get(p.args[i + 1]);
					if (p.args[i].equals("52") && m != null && m != c)
					{
						m.send(p.service, 0, b);
					}
				}
			}
			else if (p.service == 0x02)
			{
				sendTo(p.getField("5"), 0x02, 0, body().put("4", c.name).put("5", p.getField("5")).put("14", p.getField("14")));
			}
			else if ("2".equals(p.getField("13")))
			{
				sendTo(p.getField("7"), 0x06, 2, body().put("4", c.name).put("14", p.getField("14")));
			}
			return;
		case 0x4b:
			sendTo(p.getField("4"), 0x4b, p.status, body().put("4", p.getField("4")).put("5", c.name).put("49", p.getField("49"))
					.put("13", p.getField("13")).put("14", p.getField("14")));
			return;
		case 0x18:
		case 0x19:
			editList(c, p);
			return;
		case 0xc6:
			sendTo(p.getField("5"), 0xc6, 0, body().put("4", c.name).put("5", p.getField("5")).put("20", p.getField("20")));
			return;
		case 0x03:
			signOut(c);
			c.close();
			return;
		}
	}

	private void sendTo(String name, int service, int status, ServiceRequest b)
	{
		Client to = online.get(name);
		if (to != null)
		{
			to.send(service, status, b);
		}
	}

	private void signIn(Client c, Packet p)
	{
		String name = p.getField("0");
		Account a = accounts.get(name);
		if (a == null)
		{
			refuse(c, 4);
		}
		else if (a.locked)
		{
			refuse(c, 2);
		}
		else if (c.challenge == null || !c.challenge.equals(p.getField("94")) || !a.password.equals(p.getField("6")))
		{
			refuse(c, 6);
		}
		else
		{
			Client old = online.get(name);
			if (old != null)
			{
				online.remove(name);
				old.close();
			}
			c.name = name;
			online.put(name, c);
			ServiceRequest list = body();
			ServiceRequest friends = body();
			for (Map.Entry<String, List<String>> g : a.groups.entrySet())
			{
				list.put("65", g.getKey());
				for (String buddy : g.getValue())
				{
					list.put("7", buddy);
					Client b = online.get(buddy);
					if (b != null && b.visible())
					{
						friends.put("7", buddy).put("10", String.valueOf(b.status)).put("19", b.text);
					}
				}
			}
			c.send(0x0a, 0, list);
			c.send(0x01, 0, friends);
			c.send(0x54, 0, body());
			if (a.mail > 0)
			{
				c.send(0x0b, 0, body().put("9", String.valueOf(a.mail)));
			}
		}
	}

	private void editList(Client c, Packet p)
	{
		String id = p.getField("7");
		String group = p.getField("65");
		Map<String, List<String>> groups = accounts.get(c.name).groups;
		if (!groups.containsKey(group))
		{
			groups.put(group, new ArrayList<String>());
		}
		if (p.service == 0x19)
		{
			groups.get(group).remove(id);
			c.send(0x19, 0, body().put("7", id).put("65", group));
			return;
		}
		if (!groups.get(group).contains(id))
		{
			groups.get(group).add(id);
		}
		c.send(0x18, 0, body().put("7", id).put("65", group));
		Client friend = online.get(id);
		if (friend != null)
		{
			if (friend.visible())
			{
				c.send(0x04, 0, body().put("7", id).put("10", String.valueOf(friend.status)).put("19", friend.text).put("47", friend.away));
			}
			friend.send(0x06, 0, body().put("4", c.name).put("14", ""));
		}
	}
}
