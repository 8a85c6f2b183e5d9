/*
 * Downloads one URL at a time through a QTHttpClient on its own handler thread, and reports
 * connection events, errors and timeouts to a ConnectionListener. download records the URL, arms a
 * one-second timeout check on the main handler and posts the fetch to the background thread.
 * Received bytes pass through an adapter to the caller's ContentHandler, and each chunk refreshes
 * the activity time. canDownload and downloading block a second download until the fetch ends;
 * stop cancels the client and the timeout check.
 */
package com.tencent.qt.base.common;

import android.os.Handler;
import android.os.HandlerThread;

import com.acpropac.tencent.hy.common.handler.MainHandler;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.framework.network.ContentHandler;
import com.tencent.qt.framework.network.InvalidHttpURIException;
import com.tencent.qt.framework.network.Network;
import com.tencent.qt.framework.network.QTHttpClient;

public final class HttpDownloadChannel
  implements QTHttpClient.OnCompletionListener, QTHttpClient.OnConnectionListener, QTHttpClient.OnErrorListener
{
  public ConnectionListener listener = null;

  private FetchTask fetchTask = new FetchTask();
  private TimeoutChecker timeoutTask = new TimeoutChecker();
  private ContentHandler contentHandler = null;
  private DelegatingContentHandler contentAdapter = new DelegatingContentHandler();
  /**
   * Cleared when a fetch is posted and set again in FetchTask's finally block; while it is false,
   * download only logs.
   */
  private volatile boolean canDownload = true;
  private volatile boolean downloading = false;
  private final QTHttpClient client;
  private volatile boolean active = true;
  /**
   * Refreshed when a download starts, on every received chunk and after each timeout report;
   * TimeoutChecker compares its age with timeoutMillis.
   */
  private long lastActivityTime = 0L;
  private long timeoutMillis = 10000L;
  private String currentUrl = "";

  private String tag = "AVTrace|HttpChannel";

  private Handler handler = null;
  public HttpDownloadChannel(String streamName)
  {
    this.tag = (this.tag + "|" + streamName);
    this.client = new QTHttpClient(Network.getInstance());
    this.client.setOnConnectionListener(this);
    this.client.setOnCompletionListener(this);
    this.client.setOnErrorListener(this);
    // A dedicated thread runs FetchTask, so the fetch does not run on the thread that called
    // download.
    HandlerThread handlerThread = new HandlerThread(toString());
    handlerThread.start();
    Handler threadHandler = new Handler(handlerThread.getLooper());
    Logger.verbose("BOBOTHREADMGR", "createThreadHandler");
    this.handler = threadHandler;
  }

  private void scheduleTimeout()
  {
    // Re-arming always marks the channel active again, so a download after stop restarts the
    // timeout checks.
    if (!this.active)
      this.active = true;
    if (this.active)
    {
      // Pending checks are removed before the post, so only one TimeoutChecker stays queued; the
      // post is skipped if the main handler has no Handler yet.
      MainHandler.getInstance().removeCallbacks(this.timeoutTask);
      MainHandler mainHandler = MainHandler.getInstance();
      if (mainHandler.handler != null)
        mainHandler.handler.postDelayed(this.timeoutTask, 1000L);
    }
  }

  @Override
  public final void onSuccess(QTHttpClient httpClient)
  {
    if (this.listener != null)
      this.listener.onConnected(0L, httpClient.getLatestUrl(), 0L);
  }

  @Override
  public final void onFail(QTHttpClient httpClient)
  {
    if (this.listener != null)
      this.listener.onDisconnect(httpClient.getLatestUrl(), 0L, "");
  }

  @Override
  public final void onError(QTHttpClient httpClient, int what, int extra)
  {
    String errorText = String.valueOf(what);
    if (this.listener != null)
      this.listener.onDisconnect(httpClient.getLatestUrl(), 0L, errorText);
    Logger.error(this.tag, "onError:" + what + ",detai:" + extra);
  }

  @Override
  public final void onComplete(QTHttpClient httpClient, int result, int totalLength)
  {
  }

  public final synchronized void download(String url, ContentHandler handler)
  {
    Logger.error(this.tag, "download.start.");
    this.currentUrl = url;
    this.lastActivityTime = System.currentTimeMillis();
    // The timeout check is armed even when the download is then refused.
    scheduleTimeout();
    if (!this.canDownload)
      Logger.error(this.tag, "download.isCanDownload.false.");
    else
    {
      if (this.client != null)
      {
        // The client always gets the adapter and only the caller's handler is swapped per
        // download, so the adapter can refresh lastActivityTime on every chunk.
        this.client.setContentHandler(this.contentAdapter);
        this.contentHandler = handler;
      }
      if (this.listener != null)
        this.listener.onPrepareConnect(0L);
      if (this.fetchTask != null)
      {
        // A single FetchTask is reused, so each download overwrites its url before posting it.
        this.fetchTask.url = url;
        if (this.handler != null)
          this.handler.post(this.fetchTask);
        setCanDownload(false);
        this.downloading = true;
      }
    }
  }

  private synchronized void setCanDownload(boolean canDownload)
  {
    this.canDownload = canDownload;
  }

  public final synchronized void stop()
  {
    Logger.info(this.tag, "stop.start.");
    try
    {
      // Clearing active and removing the queued check stops timeout reports even when nothing is
      // downloading.
      this.active = false;
      MainHandler.getInstance().removeCallbacks(this.timeoutTask);
      if (!this.downloading)
        Logger.error(this.tag, "stop.isCanstop.return false.");
      else
      {
        if (this.listener != null)
          this.listener.onPrepareDisconnect();
        if (this.client != null)
        {
          this.client.cancel();
          this.client.stopConn();
        }
      }
    }
    catch (Exception e)
    {
      Logger.logException(e);
    }
  }

  private final class FetchTask
    implements Runnable
  {
    String url = "";
    private long responseCode = 0L;

    private FetchTask()
    {
    }

    @Override
    public final void run()
    {
      try
      {
        if (HttpDownloadChannel.this.client != null)
        {
          // Fetches with arguments 0 and -1; the returned code decides whether an error is
          // reported.
          this.responseCode = HttpDownloadChannel.this.client.fetchInternetResource(this.url, 0L, -1L);

          // Only codes -2, -3, -4 and -6 reach onError; any other code produces no callback from
          // this task.
          if ((this.responseCode == -2L) || (this.responseCode == -4L) || (this.responseCode == -3L) || (this.responseCode == -6L))
          {
            if (HttpDownloadChannel.this.listener != null)
              HttpDownloadChannel.this.listener.onError((int)this.responseCode, 0, this.url);
            Logger.error(HttpDownloadChannel.this.tag, "onError:" + this.responseCode + ",detai-overConnected:" + this.url);
          }
        }
      }
      catch (InvalidHttpURIException e)
      {
        // An invalid URL and any other exception are both reported with code -4.
        if (HttpDownloadChannel.this.listener != null)
          HttpDownloadChannel.this.listener.onError(-4, 0, "the url(" + this.url + ")is not a valid url");
        Logger.error(HttpDownloadChannel.this.tag, "onError:-4,detai-InvalidHttpURIException:" + this.url);
      }
      catch (Exception e)
      {
        if (HttpDownloadChannel.this.listener != null)
          HttpDownloadChannel.this.listener.onError(-4, 0, e.getMessage());
        Logger.error(HttpDownloadChannel.this.tag, "onError:-4,detai-Exception:" + e.getMessage() + "-" + this.url);
      }
      finally
      {
        // Reopens the channel for the next download whether the fetch succeeded, failed or threw.
        HttpDownloadChannel.this.setCanDownload(true);
        HttpDownloadChannel.this.downloading = false;
        Logger.info(HttpDownloadChannel.this.tag, "httpClint closed!");
      }
    }
  }

  private final class TimeoutChecker
    implements Runnable
  {
    private TimeoutChecker()
    {
    }

    @Override
    public final void run()
    {
      // With timeoutMillis 10000 and data last seen at t=0, the checks at 1 s through 9 s re-post
      // themselves and the check at 10 s reports onTimeout. After that no new check is posted
      // until scheduleTimeout runs again, and with no listener an expired check simply ends.
      if (!(System.currentTimeMillis() - HttpDownloadChannel.this.lastActivityTime >= HttpDownloadChannel.this.timeoutMillis))
        HttpDownloadChannel.this.scheduleTimeout();
      else if (HttpDownloadChannel.this.listener != null)
      {
        HttpDownloadChannel.this.listener.onTimeout("event.channel.timeout", HttpDownloadChannel.this.currentUrl);
        HttpDownloadChannel.this.lastActivityTime = System.currentTimeMillis();
      }
    }
  }

  /**
   * Sits between the client and the caller's handler so the handler can change per download, and
   * so each chunk counts as activity; the delegate's return values are ignored.
   */
  private final class DelegatingContentHandler
    implements ContentHandler
  {
    private DelegatingContentHandler()
    {
    }

    @Override
    public final boolean prepare(long startPosition, long length)
    {
      boolean handled;
      if (HttpDownloadChannel.this.contentHandler != null)
      {
        HttpDownloadChannel.this.contentHandler.prepare(startPosition, length);
        handled = true;
      }
      else
      {
        handled = false;
      }
      return handled;
    }

    @Override
    public final boolean handle(byte[] data, int offset, int length)
    {
      HttpDownloadChannel.this.lastActivityTime = System.currentTimeMillis();
      boolean handled;
      if (HttpDownloadChannel.this.contentHandler != null)
      {
        HttpDownloadChannel.this.contentHandler.handle(data, offset, length);
        handled = true;
      }
      else
      {
        handled = false;
      }
      return handled;
    }

    @Override
    public final void complete(int result, int totalLength)
    {
      if (HttpDownloadChannel.this.contentHandler != null)
        HttpDownloadChannel.this.contentHandler.complete(result, totalLength);
    }
  }
}
