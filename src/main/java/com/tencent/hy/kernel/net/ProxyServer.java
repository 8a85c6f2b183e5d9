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

/**
 * Frames, encrypts and decrypts traffic for one proxy connection and routes incoming packets. lock
 * is static, so all instances share it.
 */
public final class ProxyServer implements PacketCodec, Disconnectable {
  public static final Object lock = new Object();
  public Collection<NetListener> listeners = new ArrayList();
  public ConnectionListener keepAlive;
  int helloRetries = 0;
  public ProtocolDriver driver;
  public boolean connected = false;
  
  static boolean reconnectAllowed = true;
  public VerifyCallback verifyCallback;
  public long sessionId;
  public byte[] extraData;
  public int proxyPort;
  public String proxyHost;
  byte[] sessionKey;

  /**
   * A listener already present is not added again.
   */
  public final void addListener(NetListener paramNetListener)
  {
    synchronized (lock) {
      if (!listeners.contains(paramNetListener))
        listeners.add(paramNetListener);
      return;
    }
  }

  /**
   * Matches by identity and removes at most one entry.
   */
  public final void removeListener(NetListener paramNetListener)
  {
    synchronized (lock) {
      Iterator localIterator = listeners.iterator();
      while (localIterator.hasNext()) {
        NetListener localNetListener = (NetListener)localIterator.next();
        if (paramNetListener == localNetListener) {
          localIterator.remove();
          break;
        }
      }
    }
  }

  /**
   * The arrays are kept as passed, not copied.
   */
  public final void setSessionKey(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, long paramLong)
  {
    sessionKey = paramArrayOfByte1;
    extraData = paramArrayOfByte2;
    sessionId = paramLong;
  }

  /**
   * paramInt2 is the connect timeout in milliseconds. Host and port are stored first so
   * reconnect() can retry them after a failed attempt.
   */
  public final void connect(String paramString, int paramInt1, int paramInt2)
    throws IOException
  {
    Logger2.info("ProxyServer", "connect to proxy: ip = %s, port= %d", new Object[] { paramString, Integer.valueOf(paramInt1) });
    proxyHost = paramString;
    proxyPort = paramInt1;
    connected = false;
    helloRetries = 0;
    ProtocolDriver localProtocolDriver = new ProtocolDriver();
    localProtocolDriver.codec = this;
    localProtocolDriver.listener = this;
    InetAddress localInetAddress = InetAddress.getByName(HostNameResolver.resovleHost(paramString));
    localProtocolDriver.socket = new Socket();
    localProtocolDriver.socket.connect(DebugServer.address(localInetAddress.getHostAddress(), paramInt1), paramInt2);
    localProtocolDriver.inputStream = localProtocolDriver.socket.getInputStream();
    localProtocolDriver.outputStream = localProtocolDriver.socket.getOutputStream();

    Logger2.verbose("ProtocolDriver", "output socket connect()");
    Looper localLooper = (Looper)ServiceRegistry.getInstance().get("io_looper");
    localProtocolDriver.sender = localProtocolDriver.new SendHandler(localLooper);
    localProtocolDriver.receiver = localProtocolDriver.new ReceiveThread();
    localProtocolDriver.receiver.setName("tcp_receiver");
    // Open before the receiver starts, whose loop ends at once on a closed driver.
    localProtocolDriver.closed = false;
    localProtocolDriver.receiver.start();
    // connected and driver are set last; if any step above throws, connected stays false.
    connected = true;
    driver = localProtocolDriver;
  }

  /**
   * connected is cleared before close() so sendPacket stops handing requests to the driver.
   */
  public final void closeProxy()
  {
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
   * keepAlive is told before the verify packet goes out. Returns false only when connecting
   * throws.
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
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
      closeProxy();
      return false;
    }
  }

  /**
   * The first array becomes the request payload, encrypted in getPacketSize; the second lands in
   * the header field. Always returns true.
   */
  private boolean sendStVerify() {
    try {
      PacketWriter localPacketBuilder = new PacketWriter();
      // The id is cut to 32 bits and sign-extended: 0x1_0000_0005 is written as 5.
      localPacketBuilder.writeLong((long) (int) sessionId);
      localPacketBuilder.writeLong(0L);
      localPacketBuilder.writeInt(0);
      PacketWriter localPacketBuilder1 = new PacketWriter();
      if (extraData == null) {
        localPacketBuilder1.buffer.write(0);
      } else {
        // One-byte length prefix: write(int) keeps the low 8 bits, so 300 bytes would be prefixed
        // 44.
        localPacketBuilder1.buffer.write(extraData.length);
        localPacketBuilder1.buffer.write(extraData);
      }

      byte[] header = localPacketBuilder.buffer.toByteArray();
      byte[] body = localPacketBuilder1.buffer.toByteArray();
      sendPacket(header, body, 378, 2);
    } catch (IOException e) {
      Logger2.logException(e);
    }
    return true;
  }

  public final boolean send(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
    return sendPacket(paramArrayOfByte, null, paramInt1, paramInt2);
  }

  /**
   * When not connected, starts the login flow and returns false.
   */
  private boolean sendPacket(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt1, int paramInt2) {
    boolean bool = true;
    if (!connected) {
      Logger2.error("net", "proxy connectable = false");
      handleLoginRequired();
      bool = false;
    } else {
      NetRequest localNetRequest = new NetRequest();
      localNetRequest.command = paramInt1;
      localNetRequest.subCommand = paramInt2;
      localNetRequest.payload = paramArrayOfByte1;
      localNetRequest.sessionId = sessionId;
      localNetRequest.type = 1;
      localNetRequest.body = paramArrayOfByte2;
      if (paramInt1 == 12544)
        localNetRequest.extra = extraData;

      if (driver != null) {
        driver.send(localNetRequest);
      }
    }

    return bool;
  }

  /**
   * Relaunches the app at most once: reconnectAllowed is cleared after the relaunch and nothing
   * here sets it back.
   */
  public static void handleLoginRequired() {
    Context localContext = MainApplication.getInstance();
    if ((NetworkChecker.isNetworkAvailable(localContext)) && (reconnectAllowed)) {
      MainApplication.getInstance().finishAllActivities();
      Account localAccount = (Account)ServiceRegistry.getInstance().get("account_service");
      if (localAccount != null) {
        localAccount.skipLoginCheck = true;
      }
      // This return skips the ConnectionEvent2 post and leaves reconnectAllowed true.
      if ((MainApplication.getInstance().isPluginApp) && (!BaseActivity.allowRelaunch)) {
        return;
      }
      Intent localIntent = localContext.getPackageManager().getLaunchIntentForPackage(localContext.getPackageName());
      if (localIntent == null) {
        localIntent = new Intent(localContext, LauncherActivity.class);
      }
      // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
      localIntent.addFlags(67108864);
      localContext.startActivity(localIntent);
      reconnectAllowed = false;
    }
    ConnectionEvent2 localConnectionEvent2 = new ConnectionEvent2();
    localConnectionEvent2.connected = false;
    NotificationCenter.getInstance().post(localConnectionEvent2);
  }

  /**
   * Not a pure size query: for type 1 it replaces payload with its encrypted form, so it must run
   * exactly once per request, before writePacket.
   */
  @Override
  public final int getPacketSize(NetRequest paramNetRequest)
  {
    // 8 covers the type byte, the int, the sub-command byte and the extra-length short. Not plain,
    // no extra, 16 encrypted bytes: 8 + 2 + 16 = 26.
    int i = 8;
    try {
      if ((paramNetRequest.extra != null)) {
        i += paramNetRequest.extra.length;
      }
      if (paramNetRequest.type == 1) {
        if (sessionKey.length > 0) {
          paramNetRequest.payload = cryptor.encrypt(paramNetRequest.payload, 0, paramNetRequest.payload.length, sessionKey);
          i += 2;
          if (paramNetRequest.payload != null)
            i += paramNetRequest.payload.length;
        }
        else {
          Logger2.error("ProxyServer", "stKey error length 0");
        }
      } else {
        i += paramNetRequest.payload.length;
      }
      if (isPlainCommand(paramNetRequest.command))
        i--;
    }
    catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException) {
      Logger2.error("ProxyServer", "may be si stKey error length %d", new Object[] { Integer.valueOf(sessionKey.length) });
      localArrayIndexOutOfBoundsException.printStackTrace();
    }
    return i;
  }

  @Override
  public final boolean writePacket(NetRequest paramNetRequest, OutputStream paramOutputStream) {
    try {
      paramOutputStream.write(paramNetRequest.type);
      IOUtils.writeInt(paramOutputStream, 2L);
      if (!isPlainCommand(paramNetRequest.command)) {
        paramOutputStream.write(paramNetRequest.subCommand);
      }
      if ((paramNetRequest.extra != null) && (paramNetRequest.extra.length > 0)) {
        IOUtils.writeShort(paramOutputStream, paramNetRequest.extra.length);
        paramOutputStream.write(paramNetRequest.extra);
      } else {
        IOUtils.writeShort(paramOutputStream, 0);
      }
      if (paramNetRequest.type == 1) {
        IOUtils.writeShort(paramOutputStream, paramNetRequest.payload.length);
        paramOutputStream.write(paramNetRequest.payload);
      } else {
        paramOutputStream.write(paramNetRequest.payload);
      }

    }
    catch (Exception localException)
    {
      Logger2.logException(localException);
      return false;
    }
    return true;
  }

  @Override
  public final boolean readPacket(Packet paramPacket, InputStream paramInputStream) {
    try {
          paramPacket.direction = paramInputStream.read();
          paramPacket.uin = ((int)IOUtils.readInt(paramInputStream));
          if (!isPlainCommand(paramPacket.command)) {
            paramPacket.subCommand = paramInputStream.read();
          }

          int h = IOUtils.readShort(paramInputStream);
          if ((h < 0) || (h > paramInputStream.available())) {
            return false;
          }
          paramPacket.header = IOUtils.readBytes(paramInputStream, h);
          // Any direction other than 1 takes every buffered byte as an unencrypted body.
          if (paramPacket.direction == 1) {
            int i = IOUtils.readShort(paramInputStream);
            if ((i < 0) || (i > paramInputStream.available())) {
              return false;
            }
            byte[] arrayOfByte1 = IOUtils.readBytes(paramInputStream, i);
            byte[] arrayOfByte2 = cryptor.decrypt(arrayOfByte1, 0, arrayOfByte1.length, sessionKey);
            if (arrayOfByte2 == null)
              return false;
            paramPacket.body = arrayOfByte2;
          } else {
            paramPacket.body = IOUtils.readBytes(paramInputStream, paramInputStream.available());
          } return true;
    }
    catch (IOException localIOException) {
      Logger2.logException(localIOException);
    }
    return false;
  }

  // Commands 575 and 775 carry no sub-command byte.
  private static boolean isPlainCommand(int paramInt) {
    return (paramInt == 575) || (paramInt == 775);
  }

  @Override
  public final boolean dispatchPacket(Packet paramPacket) {
    if (paramPacket.command == 403) {
      return (unwrapPacket(paramPacket)) && (handleMultiBroadcast(paramPacket));
    }

    Logger2.info("ProxyServer", "recv command = %x , subcmd = %x , seq:%d ", new Object[] { Integer.valueOf(paramPacket.command), Integer.valueOf(paramPacket.subCommand), Integer.valueOf(paramPacket.seq) });
    if (paramPacket.command == 378) {
      // The body needs at least one byte. It is a signed byte, so results above 127 reach the
      // callback negative.
      Logger2.verbose("ProxyServer", "st verify result = %d", new Object[] { Byte.valueOf(paramPacket.body[0]) });
      if (verifyCallback != null)
        verifyCallback.onVerifyResult(paramPacket.body[0]);
      return true;
    }
    else if ((paramPacket.command == 12545) && (paramPacket.subCommand == 4)) {
      return handleHelloRsp(paramPacket);
    } else if (((paramPacket.command == 12546) && (paramPacket.subCommand == 1)) || ((paramPacket.command == 390) && (paramPacket.subCommand == 24))) {
      Logger2.info("kickOff", "proxyServer kickOffEvent");
      return handleKickoff(paramPacket);
    }
    if (paramPacket.command == 390) {
      CsDispatcher.getInstance().dispatch(paramPacket.subCommand, paramPacket.body);
    }
    // Listeners run in insertion order until one returns true. The lock is reentrant, so adding or
    // removing a listener from onPacket can make this iterator throw
    // ConcurrentModificationException.
    synchronized (lock) {
      Iterator localIterator = listeners.iterator();
      while (localIterator.hasNext()) {
        NetListener localNetListener = (NetListener)localIterator.next();
        if (localNetListener.onPacket(paramPacket))
          break;
      }
    }
    return true;
  }

  /**
   * Always returns false. 390/24 body: uin, reason, 5 skipped bytes, flag byte, UTF-8 C string;
   * flag 2 means type 1. On a parse error the event is still posted.
   */
  private static boolean handleKickoff(Packet paramPacket) {
    Logger2.info("kickOff", "handleKickoff");
    KickoffEvent localKickoffEvent = new KickoffEvent();
    if ((paramPacket.command == 12546) && (paramPacket.subCommand == 1))
    {
      localKickoffEvent.type = 1;
    }
    else if ((paramPacket.command == 390) && (paramPacket.subCommand == 24))
    {
      localKickoffEvent.type = 2;
      try {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramPacket.body);
        localKickoffEvent.uin = ((int)IOUtils.readInt(localByteArrayInputStream));
        localKickoffEvent.reason = ((int)IOUtils.readInt(localByteArrayInputStream));
        IOUtils.readBytes(localByteArrayInputStream, 5);
        int i = localByteArrayInputStream.read();
        localKickoffEvent.message = IOUtils.readCString(localByteArrayInputStream, "utf-8");
        if (i == 2)
          localKickoffEvent.type = 1;
        else {
          localKickoffEvent.type = 2;
        }
      } catch (IOException localIOException) {
        Logger2.logException(localIOException);
      }
    }
    NotificationCenter.getInstance().post(localKickoffEvent);
    return false;
  }

  /**
   * Only result 0 resets helloRetries; false only when the body cannot be parsed.
   */
  private boolean handleHelloRsp(Packet paramPacket) {
    try {
      ProtocolProxy.SHelloRsp localSHelloRsp = new ProtocolProxy.SHelloRsp();
      localSHelloRsp.mergeFrom(paramPacket.body);

      if (localSHelloRsp.result.get() == 0) {
        helloRetries = 0;
        Logger2.info("ProxyServer", "hello proxy success!!!!");
      }
    } catch (Exception localException) {
      Logger2.logException(localException);
      return false;
    }

    return true;
  }

  /**
   * After a skipped byte and a short count, each entry's length k covers a sub-command byte plus k
   * - 1 body bytes: k = 5 gives 4. A bad k stops the loop after earlier entries were already
   * dispatched.
   */
  private boolean handleMultiBroadcast(Packet paramPacket) {
    Logger2.verbose("ProxyServer", "mutlibroadcast subcmd = 0x%x", new Object[] { Integer.valueOf(paramPacket.subCommand) });
    try {
      if (paramPacket.subCommand != 42) {
        return false;
      }

      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramPacket.body);

      localByteArrayInputStream.read();
      int i = IOUtils.readShort(localByteArrayInputStream);
      for (int j = 0; j < i; j++) {
        int k = IOUtils.readShort(localByteArrayInputStream);
        if ((k < 1) || (k > localByteArrayInputStream.available())) {
          return false;
        }
        Packet localPacket = Packet.obtain();
        localPacket.command = 390;
        localPacket.subCommand = localByteArrayInputStream.read();
        localPacket.body = IOUtils.readBytes(localByteArrayInputStream, k - 1);
        CsDispatcher.getInstance().dispatch(localPacket.subCommand, localPacket.body);
        // 390 is 0x186, the 186 in this message.
        Logger2.info("ProxyServer", "mutlibroadcast recv command = 186, subcmd = 0x%x", new Object[] { Integer.valueOf(localPacket.subCommand) });
        synchronized (lock) {
          Iterator localIterator = listeners.iterator();
          while (localIterator.hasNext()) {
            NetListener localNetListener = (NetListener)localIterator.next();
            if (localNetListener.onPacket(localPacket))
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
   * Skips a short, then reads mode i, plain length j and encrypted length k. Mode 0 joins j plain
   * bytes, the k bytes decrypted and any trailing bytes; other modes keep the rest unchanged.
   */
  private boolean unwrapPacket(Packet paramPacket) {
    boolean bool = true;
    try {
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramPacket.body);
      IOUtils.readShort(localByteArrayInputStream);
      int i = IOUtils.readShort(localByteArrayInputStream);
      int j = IOUtils.readShort(localByteArrayInputStream);
      int k = IOUtils.readShort(localByteArrayInputStream);

      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      if (i == 0) {
        if ((j < 0) || (j > localByteArrayInputStream.available())) {
          return false;
        }
        if (j > 0) {
          localByteArrayOutputStream.write(IOUtils.readBytes(localByteArrayInputStream, j));
        }
        if ((k < 0) || (k > localByteArrayInputStream.available())) {
          return false;
        }
        if (k > 0) {
          byte[] arrayOfByte1 = IOUtils.readBytes(localByteArrayInputStream, k);
          byte[] arrayOfByte2 = cryptor.decrypt(arrayOfByte1, 0, arrayOfByte1.length, sessionKey);
          if (arrayOfByte2 == null)
            return false;
          localByteArrayOutputStream.write(arrayOfByte2);
        }
        if (localByteArrayInputStream.available() > 0)
          localByteArrayOutputStream.write(IOUtils.readBytes(localByteArrayInputStream, localByteArrayInputStream.available()));
      }
      else {
        byte[] arrayOfByte3 = new byte[localByteArrayInputStream.available()];
        localByteArrayInputStream.read(arrayOfByte3);
        localByteArrayOutputStream.write(arrayOfByte3);
      }

      paramPacket.body = localByteArrayOutputStream.toByteArray();
      if (paramPacket.body.length == 0) {
        return false;
      }
      // Read unsigned and left in the body: 0x9A gives 154.
      paramPacket.subCommand = (paramPacket.body[0] & 0xFF);
    } catch (IOException localIOException) {
      Logger2.logException(localIOException);
      bool = false;
    }
    return bool;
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
   * Gets the first body byte of a 378 reply, sign-extended.
   */
  public static abstract interface VerifyCallback {
    public abstract void onVerifyResult(int paramInt);
  }
}
