/*
 * Rejection policy for the pools: it neither throws nor runs the task, and only adds one to
 * ThreadPoolManager.rejectedCount, so a rejected task is dropped.
 */
package com.tencent.od.common.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class CountingRejectHandler implements RejectedExecutionHandler
{
   /**
    * Alternates results: the first call returns true, and the second brings count to 2, returns
    * false and resets count to 0, after which the cycle repeats.
    */
   private static Callable<Boolean> alternatingCheck = new Callable()
   {
       private int count = 0;

      @Override
      public final Object call() throws Exception
      {
         boolean result = true;

         this.count = count + 1;
         if (this.count == 2)
         {
            result = false;
            this.count = 0;
         }

         return result;
      }
   };

	public CountingRejectHandler()
	{
		super();
	}

	@Override
	public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor)
	{
		ThreadPoolManager.rejectedCount = 1 + ThreadPoolManager.rejectedCount;
	}
}
