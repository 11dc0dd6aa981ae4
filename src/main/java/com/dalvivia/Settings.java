/*
 * Holds the user's settings in a lazily created singleton that reads one RMS record on first use
 * and writes it back only when save is called. The record is two UTF strings followed by seven
 * booleans. load reads them in exactly the order save writes them, so adding, removing or moving a
 * field means changing both methods together. Setters change memory only. Any error in load or
 * save is printed and ignored, which leaves the values already in memory.
 */
package com.dalvivia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The user's settings, kept in one RMS record. The password is written only while Remember is on.
 */
public final class Settings
{
	/**
	 * The name of the record store. The settings live in its record 1.
	 */
	private static final String STORE = "dalvivia";
	private static Settings instance;
	private String loginName = "";
	private String password = "";
	private boolean remember;
	private boolean invisible;
	private boolean autoLogin;
	private boolean showOffline;
	private boolean verified;
	/**
	 * mailNotice defaults to true when nothing has been saved. The other flags default to false
	 * and the strings to empty.
	 */
	private boolean mailNotice = true;
	private boolean autoReconnect;

	public static Settings getInstance()
	{
		if (instance == null)
		{
			instance = new Settings();
			// load runs once, when the singleton is created.
			instance.load();
		}
		return instance;
	}

	private void load()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// The true argument creates the store if it is missing. An empty store keeps the
			// defaults.
			if (rs.getNumRecords() > 0)
			{
				// Record 1 is read in save's layout. A shorter record ends in an EOFException,
				// which is caught below, and the fields already read are kept.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				loginName = in.readUTF();
				password = in.readUTF();
				remember = in.readBoolean();
				invisible = in.readBoolean();
				autoLogin = in.readBoolean();
				showOffline = in.readBoolean();
				verified = in.readBoolean();
				mailNotice = in.readBoolean();
				autoReconnect = in.readBoolean();
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(loginName);
			// With Remember off an empty password is written, so after a restart the loaded
			// password is empty.
			out.writeUTF(remember ? password : "");
			out.writeBoolean(remember);
			out.writeBoolean(invisible);
			out.writeBoolean(autoLogin);
			out.writeBoolean(showOffline);
			out.writeBoolean(verified);
			out.writeBoolean(mailNotice);
			out.writeBoolean(autoReconnect);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// The first save adds the record, which RMS numbers 1 in a new store. Later saves
			// overwrite record 1.
			if (rs.getNumRecords() > 0)
			{
				rs.setRecord(1, data, 0, data.length);
			}
			else
			{
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getLoginName()
	{
		return loginName;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public boolean isRemember()
	{
		return remember;
	}

	public void setRemember(boolean remember)
	{
		this.remember = remember;
	}

	public boolean isInvisible()
	{
		return invisible;
	}

	public void setInvisible(boolean invisible)
	{
		this.invisible = invisible;
	}

	public boolean isAutoLogin()
	{
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin)
	{
		this.autoLogin = autoLogin;
	}

	public boolean isShowOffline()
	{
		return showOffline;
	}

	public void setShowOffline(boolean showOffline)
	{
		this.showOffline = showOffline;
	}

	public boolean isVerified()
	{
		return verified;
	}

	public void setVerified(boolean verified)
	{
		this.verified = verified;
	}

	public boolean isMailNoticeEnabled()
	{
		return mailNotice;
	}

	public void setMailNoticeEnabled(boolean mailNotice)
	{
		this.mailNotice = mailNotice;
	}

	public boolean isAutoReconnect()
	{
		return autoReconnect;
	}
}
