/*
 * Pushes byte chunks into a stream parser and drains it, handing parsed results, errors and
 * statistics to a ParseListener. prepare readies the parser and, on its first success, registers a
 * scheduler task that calls notifyStat. reset clears the parser, disarms that task and reports
 * statistics one more time.
 */
package com.tencent.qt.base.common;

import com.tencent.hy.common.utils.TaskScheduler;
import com.tencent.qt.base.video.FLVStreamParser;

public final class FlvStreamProcessor
  implements StreamProcessor
{
  protected ParseListener listener;
  /**
   * -1 means no statistics task is registered.
   */
  private int statTaskId = -1;
  protected StreamParser parser = new FLVStreamParser();

  public final void setListener(ParseListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final boolean prepare()
  {
    boolean prepared = this.parser.prepare();
    if ((prepared) && (this.statTaskId == -1))
      this.statTaskId = TaskScheduler.getInstance().addTask(new Runnable()
      {
        @Override
        public final void run()
        {
          FlvStreamProcessor.this.notifyStat();
        }
      });
    return prepared;
  }

  @Override
  public final int handle(byte[] data, int offset, int length)
  {
    int accepted = this.parser.accept(data, offset, length);
    int result;
    if (accepted <= 0)
    {
      this.listener.onParseError(false, 0);
    }
    else
    {
      ParseListener parseListener = this.listener;
      do
      {
        // parse is called again for as long as it returns 0; a result of -3 goes back to the
        // caller in place of the accepted byte count.
        result = this.parser.parse(parseListener);
        if (result == -3)
          return result;
      }
      while (result == 0);
    }
    return accepted;
  }

  @Override
  public final void reset()
  {
    this.parser.clear();
    if (this.statTaskId != -1)
    {
      TaskScheduler.Task statTask = TaskScheduler.getInstance().getTask(this.statTaskId);
      if (statTask != null)
      {
        // Zeroing the interval, dropping the runnable and removing the queued message together
        // keep the task from firing again.
        statTask.interval = 0;
        statTask.runnable = null;
        TaskScheduler.getHandler(statTask.scheduler)
          .removeMessages(TaskScheduler.toMessageId(statTask.id));
      }
      this.statTaskId = -1;
    }
    notifyStat();
  }

  protected final void notifyStat()
  {
    ParseListener parseListener = this.listener;
    if (parseListener != null)
      parseListener.onStat();
  }
}
