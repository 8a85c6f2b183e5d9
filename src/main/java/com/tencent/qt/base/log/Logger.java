package com.tencent.qt.base.log;

import android.util.Log;

public final class Logger
{
  private static LogSink2 sink = null;
  private static String tag = "3902";

  /**
   * Passing null brings back the android.util.Log fallback.
   */
  public static void setSink(LogSink2 paramLogSink2)
  {
    sink = paramLogSink2;
  }

  /**
   * With a sink set, the call and its return value go to the sink. Otherwise the extra arguments
   * are dropped, android.util.Log is used and -1 is returned. verbose, debug and info all reach
   * sink.log, so a sink cannot tell those three apart.
   */
  public static int verbose(String paramString1, String paramString2, Object... paramArrayOfObject)
  {
    if (sink != null)
      return sink.log(paramString1, paramString2, paramArrayOfObject);
    Log.v(paramString1, paramString2);
    return -1;
  }

  public static int debug(String paramString1, String paramString2, Object... paramArrayOfObject)
  {
    if (sink != null)
      return sink.log(paramString1, paramString2, paramArrayOfObject);
    Log.d(paramString1, paramString2);
    return -1;
  }

  public static int info(String paramString1, String paramString2, Object... paramArrayOfObject)
  {
    if (sink != null)
      return sink.log(paramString1, paramString2, paramArrayOfObject);
    Log.i(paramString1, paramString2);
    return -1;
  }

  public static int warn(String paramString1, String paramString2, Object... paramArrayOfObject)
  {
    if (sink != null)
      return sink.warn(paramString1, paramString2, paramArrayOfObject);
    Log.w(paramString1, paramString2);
    return -1;
  }

  public static int error(String paramString1, String paramString2, Object... paramArrayOfObject)
  {
    if (sink != null)
      return sink.error(paramString1, paramString2, paramArrayOfObject);
    Log.e(paramString1, paramString2);
    return -1;
  }

  public static int logException(Throwable paramThrowable)
  {
    if (sink != null)
      return sink.logThrowable(paramThrowable);
    paramThrowable.printStackTrace();
    return -1;
  }
}
