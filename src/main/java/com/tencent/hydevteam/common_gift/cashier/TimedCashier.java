/*
 * Drives an AlwaysWaitingCashier on a timer. Each new counting order starts polling that pays
 * every payIntervalMs, plus a finish task that closes the order finishDelayMs after the last order
 * joined it. start creates the scheduler thread and must come before addOrder; stop shuts that
 * thread down. addOrder and both tasks synchronize on this object, so scheduling changes never
 * interleave with timed pay or finish calls.
 */
package com.tencent.hydevteam.common_gift.cashier;

import com.tencent.hydevteam.common_gift.concept.Balance;
import com.tencent.hydevteam.common_gift.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift.concept.Cashier;
import com.tencent.hydevteam.common_gift.concept.CashierService;
import com.tencent.hydevteam.common_gift.concept.Commodity;
import com.tencent.hydevteam.common_gift.concept.OrderItem;
import com.tencent.hydevteam.common_gift.concept.SeqGenerator;
import com.tencent.hydevteam.common_gift.concept.TransactionProtocol;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TimedCashier<SeqType, SenderType, ReceiverType, CommodityType extends Commodity> implements CashierService<ReceiverType, CommodityType> {

    /**
     * Set to 1000 by start. A zero interval means each order is paid at once instead of by
     * polling.
     */
    private long payIntervalMs;
    private long finishDelayMs;
    private ScheduledExecutorService scheduler;
    private final FinishTask finishTask = new FinishTask();
    private final PayTask payTask = new PayTask();
    /**
     * The periodic pay task of the current counting order; the finish task cancels it.
     */
    Future pollFuture = null;
    private Future finishFuture = null;
    final Cashier<ReceiverType, CommodityType> cashier;

    private boolean working = false;


    public TimedCashier(TransactionProtocol<SeqType, SenderType, ReceiverType, CommodityType> protocol, Balance balance, SeqGenerator<SeqType, SenderType, ReceiverType> seqGenerator, Executor executor, SenderType sender) {
        cashier = new AlwaysWaitingCashier<SeqType, SenderType, ReceiverType, CommodityType>(
                protocol, balance, seqGenerator, executor, sender);
    }

    @Override
    public synchronized int addOrder(OrderItem<ReceiverType, CommodityType> order) throws CannotAffordException {
        if (!working) throw new IllegalStateException("not working");

        int combinedTime = cashier.addOrder(order);
        if (payIntervalMs == 0) {
            cashier.payCountingOrder();
        }
        // A new counting order restarts both timers. Same-order taps at 0, 1.5 s and 2.5 s get
        // payments at 1 s, 2 s, 3 s, 4 s and 5 s, and the finish at 5.5 s.
        if (combinedTime == 0) {
            if (this.finishFuture != null) {
                // cancel(true) interrupts the task. A task already blocked on this monitor then
                // sees the interrupt flag and skips its work.
                this.finishFuture.cancel(true);
            }
            if (this.pollFuture != null) {
                this.pollFuture.cancel(true);
            }
            if (payIntervalMs != 0) {
                this.pollFuture = scheduler.scheduleAtFixedRate(payTask, payIntervalMs, payIntervalMs, TimeUnit.MILLISECONDS);
            }

            scheduleFinish();
        } else {
            // A merged order only pushes the finish deadline back by finishDelayMs; polling keeps
            // its original rhythm.
            if (this.finishFuture != null) {
                this.finishFuture.cancel(true);
                scheduleFinish();
            }
        }

        return combinedTime;
    }

    private void scheduleFinish() {
        finishFuture = scheduler.schedule(finishTask, finishDelayMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void start() {
        if (working) return;
        working = true;
        // Each start creates a fresh single-thread scheduler, so pay and finish tasks never run at
        // the same time.
        scheduler = Executors.newSingleThreadScheduledExecutor();

        payIntervalMs = 1000;
        finishDelayMs = 3000;
    }

    @Override
    public synchronized void stop() {
        if (!working) return;
        working = false;
        // Periodic polling stops on shutdown, while under the executor's default policy an already
        // scheduled finish still runs. scheduler is null from here on, which is why addOrder
        // checks working first.
        scheduler.shutdown();
        scheduler = null;
    }

    private final class PayTask implements Runnable {
        @Override
        public void run() {
            synchronized (TimedCashier.this) {
                // Thread.interrupted() also clears the flag, so an interrupt from a cancel does
                // not carry over to the next task on the same thread.
                if (!Thread.interrupted())
                cashier.payCountingOrder();
            }
        }
    }

    private final class FinishTask implements Runnable {
        @Override
        public void run() {
            synchronized (TimedCashier.this) {
                if (!Thread.interrupted()) {
                    if (pollFuture != null) {
                        // Polling ends because the order is about to be closed. On the single
                        // scheduler thread the poll task cannot be running at this moment, so
                        // there is nothing to interrupt.
                        pollFuture.cancel(false);
                    }
                    cashier.completeCountingOrder();
                }
            }
        }
    }
}
