/*
 * Opens a TCP connection to the stored host and port. It returns true on success, and on an I/O
 * failure it logs the error, closes the socket and returns false.
 */
package com.tencent.hy.common.report.thread;

import com.tencent.hy.common.utils.Logger2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnector
{
	private String host;
	private int port;
	public Socket socket;
	public SocketParams params;
	public byte[] payload;

	public final boolean connect()
	{
		InetSocketAddress socketAddress = null;

		try
		{
			socketAddress = new InetSocketAddress(InetAddress.getByName(host), port);
			socket = new Socket();
			// 设置连接超时时间，单位毫秒
			socket.connect(socketAddress, 6000);
			// Lingering is enabled with a 10-second timeout, so closing the socket waits up to
			// that long for unsent data.
			socket.setSoLinger(true, 10);
			Logger2.info("report_log", "connect succeed!");
			return true;
		}
		catch (IOException e)
		{
			Logger2.error("report_log", e.getMessage());
			if (socket != null)
			{
				try
				{
					socket.close();
				}
				catch (IOException ignored)
				{
				}
			}
			return false;
		}
	}
}
