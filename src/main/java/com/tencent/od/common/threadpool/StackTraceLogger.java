/*
 * Keeps a per-thread stack of saved Throwables so that a trace can be joined with traces captured
 * earlier. StackRecordingTask installs its savedStack as the running thread's stack for the length
 * of runImpl, then replaces it with an empty stack. logCurrentStack and getFullStackTrace copy
 * whatever stack the current thread holds and pop the copy, so the thread's stack keeps its
 * contents.
 */
package com.tencent.od.common.threadpool;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class StackTraceLogger {
  /**
   * Each thread gets its own stack, created empty on first get.
   */
  static ThreadLocal<Stack<Throwable>> threadStacks = new ThreadLocal<Stack<Throwable>>()
  {
    @Override
    protected Stack<Throwable> initialValue()
    {
      return new Stack<Throwable>();
    }
  };
  /**
   * Created when the class loads, so the loading thread must have a Looper.
   */
  static Handler handler = new Handler();

  public static void logCurrentStack()
  {
    Log.i("StackInfo", "printStackTrace----------------------------------------------------------------- starttime = " + System.currentTimeMillis());
    logStackTrace(new Throwable());
    Stack<Throwable> stack = new Stack<Throwable>();
    stack.addAll(threadStacks.get());
    Log.i("StackInfo", "   Stack.size = " + stack.size());
    while (!stack.empty())
      logStackTrace(stack.pop());
    Log.i("StackInfo", "----------------------------------------------------------------- + endTime = " + System.currentTimeMillis());
  }

  public static StackTraceElement[] getFullStackTrace(Throwable throwable)
  {
    int i = 0;
    StackTraceElement[] ownTrace = throwable.getStackTrace();
    List<StackTraceElement> elements = new ArrayList<StackTraceElement>();
    Stack<Throwable> stack = new Stack<Throwable>();
    stack.addAll(threadStacks.get());
    Log.i("StackInfo", "   Stack.size = " + stack.size());
    // Each trace is inserted at the front, so the newest frames come first
    while (!stack.empty())
    {
      Throwable saved = stack.pop();
      for (int j = 0; j < saved.getStackTrace().length; j++)
        elements.add(j, saved.getStackTrace()[j]);
    }
    // The own trace is inserted last at index 0, so the result lists this throwable's frames
    // first, then the saved traces from the bottom of the stack to the top: if A was pushed before
    // B, the order is own, A, B.
    for (int k = 0; k < ownTrace.length; k++)
      elements.add(k, ownTrace[k]);
    StackTraceElement[] result = new StackTraceElement[elements.size()];
    while (i < elements.size())
    {
      result[i] = elements.get(i);
      i++;
    }
    return result;
  }

  private static void logStackTrace(Throwable throwable)
  {
    StackTraceElement[] trace = throwable.getStackTrace();
    if (trace != null)
    {
      for (int i = 0; i < trace.length; i++)
      {
        String className = trace[i].getClassName();
        // Frames below the Handler dispatch are not logged
        if (className.equalsIgnoreCase("android.os.Handler"))
          return;
        // Frames of the two XTask classes are left out without ending the walk.
        if ((!className.equalsIgnoreCase("com.example.async.XTask")) && (!className.equalsIgnoreCase("com.example.async.XTask$Runnable")))
          Log.i("StackInfo", className + " " + trace[i].getFileName() + " " + trace[i].getLineNumber() + " " + trace[i].getMethodName());
      }
    }
  }

  public static abstract class StackRecordingTask
    implements Runnable
  {
    Stack<Throwable> savedStack = new Stack<Throwable>();

    @Override
    public final void run()
    {
        Log.i("stackinfo", "beforeRun ");
        // The saved stack is in place only while runImpl runs; afterwards the thread gets a fresh
        // empty stack, so the next task on a pooled thread starts clean.
        threadStacks.set(savedStack);
        Log.i("stackinfo", "runImpl ");
        runImpl();
        Log.i("stackinfo", "afterRun ");
        threadStacks.set(new Stack<Throwable>());
    }

    public abstract void runImpl();
  }
}
