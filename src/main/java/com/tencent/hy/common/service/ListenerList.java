/*
 * An abstract list of listeners of one type that also acts as a network listener which, by
 * default, reports false for every packet. add skips elements already present and remove skips
 * absent ones, and both change the list while holding a lock on it. After clear drops the list,
 * both return without effect. The nested iterator copies the source's remaining elements up front,
 * so iteration runs over that snapshot, later changes to the source do not affect it, and its
 * remove always throws.
 */
package com.tencent.hy.common.service;

import com.tencent.hy.kernel.net.NetListener;
import com.tencent.hy.kernel.net.Packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 可注册的监听器列表。
 * <P>
 * 使用<code>&lt;T&gt;</code>限定列表中元素的类型，使得此列表只操作指定类型的元素。
 * 
 * @param <T>
 *            列表中元素的类型，一般为某种监听器的类型。
 */
public abstract class ListenerList<T> implements NetListener
{

	/** 列表中的元素。 */
	public ArrayList<T> items = new ArrayList();

	/**
	 * 一次性遍历器，保证遍历过程中迭代的数据是一次性的。
	 * 
	 */
	public static final class ReadOnlyIterator implements Iterator
	{
		/** 实现的迭代器。 */
		private Iterator iterator = null;

		/**
		 * 根据一个给定的迭代器创建一个一次性迭代器。
		 * 
		 * @param srcIterator
		 *            基于该迭代器的数据创建一个一次性迭代器。
		 */
		public ReadOnlyIterator(Iterator srcIterator)
		{
			// Building the copy drains srcIterator, so the caller's iterator is exhausted once the
			// constructor returns.
			LinkedList list = new LinkedList();
			while (srcIterator.hasNext())
			{
				list.add(srcIterator.next());
			}
			this.iterator = list.iterator();
		}

		/**
		 * 判断迭代器中是否还有值。
		 * 
		 * @return 如果还有值，则返回true；否则返回false。
		 */
		@Override
		public final boolean hasNext()
		{
			return this.iterator.hasNext();
		}

		/**
		 * 一次性迭代器不支持删除操作，总是抛出UnsupportedOperationException。
		 * 
		 */
		@Override
		public final void remove()
		{
			throw new UnsupportedOperationException("This is a read-only iterator.");
		}

		/**
		 * 获取下一次迭代中的值，下一次的迭代的值通过{@link #hasNext()}判断。
		 * 
		 * @return 下一次迭代中的值。
		 */
		@Override
		public final Object next()
		{
			return this.iterator.next();
		}
	}

	/**
	 * 向列表中增加一个元素。
	 * 
	 * @param e
	 *            需要此加到列表中的元素。
	 */
	public final void add(T e)
	{
		// 如果已经存在于列表中，则不列入执行。
		if ((this.items == null) || (this.items.contains(e)))
		{
			return;
		}
		synchronized (this.items)
		{
			this.items.add(e);
		}
	}

	/**
	 * 将一个元素从列表中去掉。
	 * 
	 * @param e
	 *            需要从列表中去掉的元素。
	 */
	public final void remove(T e)
	{
		// 如果列表中不存在，则无需清除。
		if ((this.items == null) || (!this.items.contains(e)))
		{
			return;
		}
		synchronized (this.items)
		{
			this.items.remove(e);
		}
	}

	@Override
	public boolean onPacket(Packet packet)
	{
		return false;
	}

	/**
	 * 析构列表，清空其中的监听器并将列表置空。
	 */
	public void clear()
	{
		// This guard lets clear be called more than once without a null dereference.
		if (this.items != null)
		{
			this.items.clear();
			this.items = null;
		}
	}
}
