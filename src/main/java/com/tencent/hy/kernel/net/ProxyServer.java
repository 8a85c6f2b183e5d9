/*
 * Runs one TCP connection to a proxy and serves as both codec and disconnect listener for the
 * ProtocolDriver that connect() builds. Outgoing data goes send → sendPacket → driver, which sizes
 * each request with getPacketSize and serialises it with writePacket. Incoming bytes go through
 * readPacket, then dispatchPacket, which handles verify, hello, kickoff and multi-broadcast
 * commands itself and offers everything else to registered listeners. The session key, id and
 * extra data from setSessionKey drive payload encryption, body decryption and the verify packet
 * that reconnect sends. The static lock guards the listener list for every instance.
 */
package com.tencent.hy.kernel.net;

import com.tencent.qt.framework.network.DebugServer;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PacketWriter;
import com.tencent.hyodcommon.biz.common.network.NetworkChecker;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.KickoffEvent;
import com.tencent.hy.kernel.cs.CsDispatcher;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.proxy.ProtocolProxy;
import com.tencent.qt.framework.network.HostNameResolver;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oicq.wlogin_sdk.tools.cryptor;

public final class ProxyServer implements PacketCodec, Disconnectable {
  /**
   * Static, so one monitor is shared by all instances; it guards every read and change of
   * listeners.
   */
  public static final Object lock = new Object();
  public Collection<NetListener> listeners = new ArrayList();
  public ConnectionListener keepAlive;
  /**
   * Set to 0 by connect() and by a hello response whose result is 0.
   */
  int helloRetries = 0;
  public ProtocolDriver driver;
  public boolean connected = false;
  
  /**
   * Static; handleLoginRequired clears it after relaunching the app, so while it stays false later
   * calls skip the relaunch and only post the lost-connection event.
   */
  static boolean reconnectAllowed = true;
  public VerifyCallback verifyCallback;
  public long sessionId;
  public byte[] extraData;
  public int proxyPort;
  public String proxyHost;
  /**
   * Encrypts type-1 payloads in getPacketSize and decrypts bodies in readPacket and unwrapPacket;
   * it must be set through setSessionKey before any type-1 request is sized.
   */
  byte[] sessionKey;

  /**
   * contains() compares with equals, so an equal listener is never added twice.
   */
  public final void addListener(NetListener listener)
  {
    synchronized (lock) {
      if (!listeners.contains(listener))
        listeners.add(listener);
      return;
    }
  }

  /**
   * Matches by identity, not equals, and removes only the first match.
   */
  public final void removeListener(NetListener listener)
  {
    synchronized (lock) {
      Iterator<NetListener> iterator = listeners.iterator();
      while (iterator.hasNext()) {
        NetListener registered = iterator.next();
        if (listener == registered) {
          iterator.remove();
          break;
        }
      }
    }
  }

  public final void setSessionKey(byte[] sessionKey, byte[] extraData, long sessionId)
  {
    this.sessionKey = sessionKey;
    this.extraData = extraData;
    this.sessionId = sessionId;
  }

  /**
   * timeoutMs is the connect timeout in milliseconds. Host and port are stored first so
   * reconnect() can retry them after a failed attempt.
   */
  public final void connect(String host, int port, int timeoutMs)
    throws IOException
  {
    Logger2.info("ProxyServer", "connect to proxy: ip = %s, port= %d", new Object[] { host, Integer.valueOf(port) });
    proxyHost = host;
    proxyPort = port;
    // Cleared before any network work, so an IOException from name resolution or the socket
    // connect leaves this instance marked disconnected.
    connected = false;
    helloRetries = 0;
    ProtocolDriver newDriver = new ProtocolDriver();
    newDriver.codec = this;
    newDriver.listener = this;
    InetAddress address = InetAddress.getByName(HostNameResolver.resovleHost(host));
    newDriver.socket = new Socket();
    newDriver.socket.connect(DebugServer.address(address.getHostAddress(), port), timeoutMs);
    newDriver.inputStream = newDriver.socket.getInputStream();
    newDriver.outputStream = newDriver.socket.getOutputStream();

    Logger2.verbose("ProtocolDriver", "output socket connect()");
    // The send handler runs on the looper registered as "io_looper", while reading happens on the
    // separate "tcp_receiver" thread.
    Looper ioLooper = (Looper)ServiceRegistry.getInstance().get("io_looper");
    newDriver.sender = newDriver.new SendHandler(ioLooper);
    newDriver.receiver = newDriver.new ReceiveThread();
    newDriver.receiver.setName("tcp_receiver");
    // Open before the receiver starts, whose loop ends at once on a closed driver.
    newDriver.closed = false;
    newDriver.receiver.start();
    // Any previous driver is replaced here without being closed.
    connected = true;
    driver = newDriver;
  }

  /**
   * connected is cleared before close() so sendPacket stops handing requests to the driver.
   */
  public final void closeProxy()
  {
    // No-op when connected is already false; stopKeepAlive clears connected but keeps the driver,
    // so a later closeProxy leaves that driver open.
    if ((connected) && (driver != null))
    {
      Logger2.verbose("ProxyServer", "close the proxyserver");
      connected = false;
      driver.close();
      driver = null;
      Logger2.verbose("ProxyServer", "close the proxyserver success");
    }
  }

  /**
   * Reuses the host and port saved by the last connect with a 3000 ms timeout, tells keepAlive
   * first, then sends the verify packet; any IOException closes the proxy and returns false.
   */
  public final boolean reconnect()
  {
    try
    {
      connect(proxyHost, proxyPort, 3000);
      if (keepAlive != null) {
        keepAlive.onConnected();
      }
      sendStVerify();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      closeProxy();
      return false;
    }
  }

  /**
   * Header is the session id cut to int and then widened (0x100000005 becomes 5), a zero long and
   * a zero int; body is one length byte holding the low 8 bits of extraData's length, then
   * extraData itself. Returns true even when building fails.
   */
  private boolean sendStVerify() {
    try {
      PacketWriter headerWriter = new PacketWriter();
      headerWriter.writeLong((long) (int) sessionId);
      headerWriter.writeLong(0L);
      headerWriter.writeInt(0);
      PacketWriter bodyWriter = new PacketWriter();
      if (extraData == null) {
        bodyWriter.buffer.write(0);
      } else {
        bodyWriter.buffer.write(extraData.length);
        bodyWriter.buffer.write(extraData);
      }

      byte[] header = headerWriter.buffer.toByteArray();
      byte[] body = bodyWriter.buffer.toByteArray();
      // Goes out as command 378 with sub-command 2; dispatchPacket reads the reply under the same
      // command number.
      sendPacket(header, body, 378, 2);
    } catch (IOException e) {
      Logger2.logException(e);
    }
    return true;
  }

  public final boolean send(byte[] payload, int command, int subCommand) {
    // No separate body is attached for ordinary sends.
    return sendPacket(payload, null, command, subCommand);
  }

  /**
   * Returns false and starts handleLoginRequired when not connected; when connected it returns
   * true even if driver is null and nothing is queued.
   */
  private boolean sendPacket(byte[] payload, byte[] body, int command, int subCommand) {
    boolean sent = true;
    if (!connected) {
      Logger2.error("net", "proxy connectable = false");
      handleLoginRequired();
      sent = false;
    } else {
      NetRequest request = new NetRequest();
      request.command = command;
      request.subCommand = subCommand;
      request.payload = payload;
      request.sessionId = sessionId;
      // Type 1 selects the encrypted, length-prefixed payload form in getPacketSize and
      // writePacket.
      request.type = 1;
      request.body = body;
      if (command == 12544)
        request.extra = extraData;

      if (driver != null) {
        driver.send(request);
      }
    }

    return sent;
  }

  /**
   * Static, so it can be called without an instance. With network up and relaunch allowed it
   * finishes every activity, flags the account to skip its login check and restarts the app at the
   * launcher. Apart from the plugin return, each path ends by posting a ConnectionLostEvent.
   */
  public static void handleLoginRequired() {
    Context context = MainApplication.getInstance();
    if ((NetworkChecker.isNetworkAvailable(context)) && (reconnectAllowed)) {
      MainApplication.getInstance().finishAllActivities();
      Account account = (Account)ServiceRegistry.getInstance().get("account_service");
      if (account != null) {
        account.skipLoginCheck = true;
      }
      // This return skips the ConnectionLostEvent post and leaves reconnectAllowed true.
      if ((MainApplication.getInstance().isPluginApp) && (!BaseActivity.allowRelaunch)) {
        return;
      }
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      // Falls back to LauncherActivity when the package manager offers no launch intent.
      if (intent == null) {
        intent = new Intent(context, LauncherActivity.class);
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
      reconnectAllowed = false;
    }
    ConnectionLostEvent event = new ConnectionLostEvent();
    event.connected = false;
    NotificationCenter.getInstance().post(event);
  }

  @Override
  public final int getPacketSize(NetRequest request)
  {
    // 8 matches what writePacket emits before the payload: the type byte, the int session id, the
    // sub-command byte and the extra-length short. Example: type 1, 4 extra bytes and a payload
    // that encrypts to 16 bytes gives 8+4+2+16 = 30; command 575 with type 0, no extra and a
    // 10-byte payload gives 8+10-1 = 17.
    int size = 8;
    try {
      if ((request.extra != null)) {
        size += request.extra.length;
      }
      if (request.type == 1) {
        if (sessionKey.length > 0) {
          // Replaces request.payload with its encrypted form, so for type 1 this must run exactly
          // once and before writePacket, which writes the payload as it finds it.
          request.payload = cryptor.encrypt(request.payload, 0, request.payload.length, sessionKey);
          size += 2;
          if (request.payload != null)
            size += request.payload.length;
        }
        else {
          Logger2.error("ProxyServer", "stKey error length 0");
        }
      } else {
        size += request.payload.length;
      }
      if (isPlainCommand(request.command))
        size--;
    }
    catch (ArrayIndexOutOfBoundsException e) {
      // On this exception the size counted so far is returned.
      Logger2.error("ProxyServer", "may be si stKey error length %d", new Object[] { Integer.valueOf(sessionKey.length) });
      e.printStackTrace();
    }
    return size;
  }

  @Override
  public final boolean writePacket(NetRequest request, OutputStream out) {
    try {
      out.write(request.type);
      IOUtils.writeInt(out, request.sessionId);
      if (!isPlainCommand(request.command)) {
        out.write(request.subCommand);
      }
      if ((request.extra != null) && (request.extra.length > 0)) {
        IOUtils.writeShort(out, request.extra.length);
        out.write(request.extra);
      } else {
        IOUtils.writeShort(out, 0);
      }
      if (request.type == 1) {
        IOUtils.writeShort(out, request.payload.length);
        out.write(request.payload);
      } else {
        out.write(request.payload);
      }

    }
    catch (Exception e)
    {
      Logger2.logException(e);
      return false;
    }
    return true;
  }

  @Override
  public final boolean readPacket(Packet packet, InputStream in) {
    try {
          packet.direction = in.read();
          packet.uin = ((int)IOUtils.readInt(in));
          if (!isPlainCommand(packet.command)) {
            packet.subCommand = in.read();
          }

          int headerLength = IOUtils.readShort(in);
          // Negative lengths and lengths beyond the bytes currently available are rejected as a
          // failed read.
          if ((headerLength < 0) || (headerLength > in.available())) {
            return false;
          }
          packet.header = IOUtils.readBytes(in, headerLength);
          if (packet.direction == 1) {
            int bodyLength = IOUtils.readShort(in);
            if ((bodyLength < 0) || (bodyLength > in.available())) {
              return false;
            }
            byte[] encrypted = IOUtils.readBytes(in, bodyLength);
            byte[] decrypted = cryptor.decrypt(encrypted, 0, encrypted.length, sessionKey);
            // A null from decrypt counts as a failed read, so packet.body keeps its earlier value.
            if (decrypted == null)
              return false;
            packet.body = decrypted;
          } else {
            packet.body = IOUtils.readBytes(in, in.available());
          } return true;
    }
    catch (IOException e) {
      Logger2.logException(e);
    }
    return false;
  }

  // Commands 575 and 775 carry no sub-command byte.
  private static boolean isPlainCommand(int command) {
    return (command == 575) || (command == 775);
  }

  @Override
  public final boolean dispatchPacket(Packet packet) {
    // Command 403 is unwrapped first; unwrapPacket sets the sub-command that handleMultiBroadcast
    // then checks.
    if (packet.command == 403) {
      return (unwrapPacket(packet)) && (handleMultiBroadcast(packet));
    }

    Logger2.info("ProxyServer", "recv command = %x , subcmd = %x , seq:%d ", new Object[] { Integer.valueOf(packet.command), Integer.valueOf(packet.subCommand), Integer.valueOf(packet.seq) });
    if (packet.command == 378) {
      // The first body byte is signed, so 0xFF reaches onVerifyResult as -1.
      Logger2.verbose("ProxyServer", "st verify result = %d", new Object[] { Byte.valueOf(packet.body[0]) });
      if (verifyCallback != null)
        verifyCallback.onVerifyResult(packet.body[0]);
      return true;
    }
    else if ((packet.command == 12545) && (packet.subCommand == 4)) {
      return handleHelloRsp(packet);
    } else if (((packet.command == 12546) && (packet.subCommand == 1)) || ((packet.command == 390) && (packet.subCommand == 24))) {
      Logger2.info("kickOff", "proxyServer kickOffEvent");
      return handleKickoff(packet);
    }
    // Command 390 goes to CsDispatcher and is still offered to the listeners below.
    if (packet.command == 390) {
      CsDispatcher.getInstance().dispatch(packet.subCommand, packet.body);
    }
    // Listeners are asked in insertion order, and the first one that returns true stops the rest.
    synchronized (lock) {
      Iterator<NetListener> iterator = listeners.iterator();
      while (iterator.hasNext()) {
        NetListener registered = iterator.next();
        if (registered.onPacket(packet))
          break;
      }
    }
    return true;
  }

  /**
   * 12546/1 posts type 1 without reading the body. 390/24 reads uin, reason, skips 5 bytes, reads
   * a flag byte and a UTF-8 C string; flag 2 gives type 1, anything else type 2. A parse error
   * still posts the event with the fields read so far. Always returns false.
   */
  private static boolean handleKickoff(Packet packet) {
    Logger2.info("kickOff", "handleKickoff");
    KickoffEvent event = new KickoffEvent();
    if ((packet.command == 12546) && (packet.subCommand == 1))
    {
      event.type = 1;
    }
    else if ((packet.command == 390) && (packet.subCommand == 24))
    {
      event.type = 2;
      try {
        ByteArrayInputStream in = new ByteArrayInputStream(packet.body);
        event.uin = ((int)IOUtils.readInt(in));
        event.reason = ((int)IOUtils.readInt(in));
        IOUtils.readBytes(in, 5);
        int flag = in.read();
        event.message = IOUtils.readCString(in, "utf-8");
        if (flag == 2)
          event.type = 1;
        else {
          event.type = 2;
        }
      } catch (IOException e) {
        Logger2.logException(e);
      }
    }
    NotificationCenter.getInstance().post(event);
    return false;
  }

  /**
   * A nonzero result still returns true and leaves helloRetries as it was; only a parse failure
   * returns false.
   */
  private boolean handleHelloRsp(Packet packet) {
    try {
      ProtocolProxy.SHelloRsp rsp = new ProtocolProxy.SHelloRsp();
      rsp.mergeFrom(packet.body);

      if (rsp.result.get() == 0) {
        helloRetries = 0;
        Logger2.info("ProxyServer", "hello proxy success!!!!");
      }
    } catch (Exception e) {
      Logger2.logException(e);
      return false;
    }

    return true;
  }

  /**
   * After a skipped byte and a short count, each entry's length covers a sub-command byte plus
   * length - 1 body bytes: 5 gives 4. A bad length stops the loop after earlier entries were
   * already dispatched.
   */
  private boolean handleMultiBroadcast(Packet packet) {
    Logger2.verbose("ProxyServer", "mutlibroadcast subcmd = 0x%x", new Object[] { Integer.valueOf(packet.subCommand) });
    try {
      // Only sub-command 42 is handled; any other value fails the whole packet.
      if (packet.subCommand != 42) {
        return false;
      }

      ByteArrayInputStream in = new ByteArrayInputStream(packet.body);

      // Skips the sub-command byte that unwrapPacket left at the start of the body.
      in.read();
      int count = IOUtils.readShort(in);
      for (int i = 0; i < count; i++) {
        int length = IOUtils.readShort(in);
        if ((length < 1) || (length > in.available())) {
          return false;
        }
        // Each entry becomes a pooled packet with command 390, so CsDispatcher and listeners see
        // it like a direct 390 packet.
        Packet entry = Packet.obtain();
        entry.command = 390;
        entry.subCommand = in.read();
        entry.body = IOUtils.readBytes(in, length - 1);
        CsDispatcher.getInstance().dispatch(entry.subCommand, entry.body);
        Logger2.info("ProxyServer", "mutlibroadcast recv command = 186, subcmd = 0x%x", new Object[] { Integer.valueOf(entry.subCommand) });
        synchronized (lock) {
          Iterator<NetListener> iterator = listeners.iterator();
          while (iterator.hasNext()) {
            NetListener registered = iterator.next();
            if (registered.onPacket(entry))
              break;
          }
        }
      }
    }
    catch (IOException e) {
      Logger2.logException(e);
      return false;
    }

    return true;
  }

  /**
   * Skips a short, then reads the mode, plainLength and encryptedLength. Mode 0 joins plainLength
   * plain bytes, the encryptedLength bytes decrypted and any trailing bytes; other modes keep the
   * rest unchanged.
   */
  private boolean unwrapPacket(Packet packet) {
    boolean ok = true;
    try {
      ByteArrayInputStream in = new ByteArrayInputStream(packet.body);
      IOUtils.readShort(in);
      int mode = IOUtils.readShort(in);
      int plainLength = IOUtils.readShort(in);
      int encryptedLength = IOUtils.readShort(in);

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if (mode == 0) {
        if ((plainLength < 0) || (plainLength > in.available())) {
          return false;
        }
        if (plainLength > 0) {
          out.write(IOUtils.readBytes(in, plainLength));
        }
        if ((encryptedLength < 0) || (encryptedLength > in.available())) {
          return false;
        }
        if (encryptedLength > 0) {
          byte[] encrypted = IOUtils.readBytes(in, encryptedLength);
          byte[] decrypted = cryptor.decrypt(encrypted, 0, encrypted.length, sessionKey);
          if (decrypted == null)
            return false;
          out.write(decrypted);
        }
        if (in.available() > 0)
          out.write(IOUtils.readBytes(in, in.available()));
      }
      else {
        // Non-zero modes copy the remaining bytes unchanged, with no length checks or decryption.
        byte[] rest = new byte[in.available()];
        in.read(rest);
        out.write(rest);
      }

      packet.body = out.toByteArray();
      // An empty result is rejected because the first byte becomes the sub-command; a body
      // starting with 0x2A gives 42, the value handleMultiBroadcast requires.
      if (packet.body.length == 0) {
        return false;
      }
      packet.subCommand = (packet.body[0] & 0xFF);
    } catch (IOException e) {
      Logger2.logException(e);
      ok = false;
    }
    return ok;
  }

  @Override
  public final void stopKeepAlive() {
    if (keepAlive != null) {
      connected = false;
      keepAlive.sendState(1);
    }
  }

  static int sessionCount = 1;

  /**
   * Receives the first body byte of a command 378 reply, sign-extended to int.
   */
  public static abstract interface VerifyCallback {
    public abstract void onVerifyResult(int result);
  }
}
