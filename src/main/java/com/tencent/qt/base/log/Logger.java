/*
 * Routes log calls to an installed LoggerSink and falls back to android.util.Log when none is set.
 */
package com.tencent.qt.base.log;

import android.util.Log;

public final class Logger
{
  private static LoggerSink sink = null;
  private static String tag = "3902";

  public static void setSink(LoggerSink logSink)
  {
    sink = logSink;
  }

  public static int verbose(String tag, String msg, Object... args)
  {
    // verbose, debug and info all go to sink.log, so the sink cannot tell these levels apart;
    // warn, error and exceptions have their own sink methods.
    if (sink != null)
      return sink.log(tag, msg, args);
    // Without a sink the args are ignored, msg is logged as given and -1 is returned.
    Log.v(tag, msg);
    return -1;
  }

  public static int debug(String tag, String msg, Object... args)
  {
    if (sink != null)
      return sink.log(tag, msg, args);
    Log.d(tag, msg);
    return -1;
  }

  public static int info(String tag, String msg, Object... args)
  {
    if (sink != null)
      return sink.log(tag, msg, args);
    Log.i(tag, msg);
    return -1;
  }

  public static int warn(String tag, String msg, Object... args)
  {
    if (sink != null)
      return sink.warn(tag, msg, args);
    Log.w(tag, msg);
    return -1;
  }

  public static int error(String tag, String msg, Object... args)
  {
    if (sink != null)
      return sink.error(tag, msg, args);
    Log.e(tag, msg);
    return -1;
  }

  public static int logException(Throwable throwable)
  {
    if (sink != null)
      return sink.logThrowable(throwable);
    throwable.printStackTrace();
    return -1;
  }
}
