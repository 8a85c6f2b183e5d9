/*
 * Pooled record for one protocol message: direction, sequence, session fields, command pair and
 * byte arrays. obtain() pops the head of a singly linked free list threaded through nextInPool
 * under POOL_LOCK, and allocates a fresh instance only when that list is empty.
 */
package com.tencent.hy.kernel.net;

public final class Packet
{
  private static Packet pool;
  private static final Object POOL_LOCK = new Object();
  private static int poolSize = 0;
  public int direction;
  public int seq;
  public byte[] header;
  public int uin;
  public int command;
  public int subCommand;
  public byte[] body;
  protected Packet nextInPool;
  public int type;
  public byte[] extra;
  public long timestamp;

  private Packet()
  {
  }

  @Override
  protected final Object clone()
  {
    // The copy comes from obtain(), so it may be a reused instance; uin, subCommand, extra and
    // timestamp are not copied and keep whatever it held.
    Packet copy = obtain();
    copy.type = this.type;
    copy.command = this.command;
    copy.seq = this.seq;
    copy.body = this.body;
    copy.nextInPool = this.nextInPool;
    copy.direction = this.direction;
    copy.header = this.header;
    return copy;
  }

  // Takes a packet from the pool, or creates a new one when the pool is empty.
  public static Packet obtain()
  {
    synchronized (POOL_LOCK) {
      if (pool != null) {
        Packet packet = pool;
        pool = packet.nextInPool;
        packet.nextInPool = null;
        // poolSize tracks the list length and is only changed while POOL_LOCK is held.
        poolSize -= 1;
        return packet;
      }
    }
    return new Packet();
  }
}
