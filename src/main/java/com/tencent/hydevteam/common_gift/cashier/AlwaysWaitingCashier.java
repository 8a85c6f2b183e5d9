/*
 * Batches repeated identical orders into one counting order with its own sequence number. That
 * order is paid in parts on an executor, and once the sequence is closed and none of its payments
 * is still in flight, a finish call is sent for it. addOrder checks the balance that remains after
 * all unsettled prepayments, then either bumps the counting order or closes it and opens a new
 * one. payCountingOrder sends the unpaid part, and completeCountingOrder closes the order. Shared
 * state is guarded by lock, and the executor callbacks update in-flight counts and the prepaid
 * total under that same lock.
 */
package com.tencent.hydevteam.common_gift.cashier;

import android.util.Pair;

import com.tencent.hydevteam.common_gift.concept.Balance;
import com.tencent.hydevteam.common_gift.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift.concept.Cashier;
import com.tencent.hydevteam.common_gift.concept.Commodity;
import com.tencent.hydevteam.common_gift.concept.CountingOrder;
import com.tencent.hydevteam.common_gift.concept.GiftLog;
import com.tencent.hydevteam.common_gift.concept.OrderItem;
import com.tencent.hydevteam.common_gift.concept.PayOrder;
import com.tencent.hydevteam.common_gift.concept.SeqGenerator;
import com.tencent.hydevteam.common_gift.concept.TransactionProtocol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

final class AlwaysWaitingCashier<SeqType, SenderType, ReceiverType, CommodityType extends Commodity>
        implements Cashier<ReceiverType, CommodityType> {


    private final Balance balance;
    private final SeqGenerator<SeqType, SenderType, ReceiverType> seqGenerator;
    private final Executor executor;
    private final SenderType sender;

    final Object lock = new Object();
    /**
     * Per sequence, the number of pay orders submitted and not yet settled. An entry is removed
     * when its count would reach zero, so a missing key means nothing is in flight.
     */
    final Map<SeqType, Integer> payingCounts = new HashMap<SeqType, Integer>();
    final TransactionProtocol<SeqType, SenderType, ReceiverType, CommodityType> protocol;
    /**
     * Closed sequences whose finish call has not yet been sent, or has to be sent again after a
     * retryable failure.
     */
    final Set<SeqType> completeSeqs = new HashSet<SeqType>();
    /**
     * The open order that new identical orders join; null after completeCountingOrder until the
     * next addOrder.
     */
    CountingOrder<SeqType, SenderType, ReceiverType, CommodityType> countingOrder = null;

    /**
     * Sum of the totals of accepted orders that are not yet settled; payments being retried stay
     * counted.
     */
    int totalPrepaid = 0;

    /**
     * Sender and receiver of each closed sequence, kept for the finish call. It is concurrent
     * because the finish runnable reads and removes entries without holding lock.
     */
    final Map<SeqType, Pair<SenderType, ReceiverType>> seqPayers = new ConcurrentHashMap<SeqType, Pair<SenderType, ReceiverType>>();


    AlwaysWaitingCashier(TransactionProtocol<SeqType, SenderType, ReceiverType, CommodityType> protocol, Balance balance, SeqGenerator<SeqType, SenderType, ReceiverType> seqGenerator, Executor executor, SenderType sender) {
        this.protocol = protocol;
        this.balance = balance;
        this.seqGenerator = seqGenerator;
        this.executor = executor;
        this.sender = sender;
    }

    /**
     * @return 1 表示并入了正在计数的订单，0 表示开始了新的计数订单
     */
    @Override
    public final int addOrder(final OrderItem<ReceiverType, CommodityType> order) throws CannotAffordException {

        int combinedCount = 0;

        synchronized (lock) {
            GiftLog.log("AlwaysWaitingCashier", "addOrder:"+order);

            int orderTotal = order.getTotalPrice();
            // With a balance of 100 and 30 already prepaid, an order totalling 80 fails because 70
            // < 80; one totalling 70 passes.
            if (availableBalance() < orderTotal) {
                GiftLog.log("AlwaysWaitingCashier", "余额不足。估计余额："+availableBalance());
                throw new CannotAffordException();
            }

            totalPrepaid += orderTotal;
            GiftLog.log("AlwaysWaitingCashier", "当前总预付款："+totalPrepaid );


            // Merging depends only on OrderItem.equals against the open order. The nested
            // synchronized is reentrant on the lock already held.
            if (countingOrder != null && countingOrder.order.equals(order)) {
                combinedCount = 1;
                GiftLog.log("AlwaysWaitingCashier", "新订单与正在计数的订单一致");
                synchronized (lock) {
                    countingOrder.increment();
                    GiftLog.log("AlwaysWaitingCashier", "mCountingOrder："+ countingOrder);
                }
            } else if (countingOrder != null) {
                GiftLog.log("AlwaysWaitingCashier", "新订单与正在计数的订单不一致");
                // Closing the old order first pays its unpaid part and hands its sequence to the
                // finish logic, so the new order always gets a fresh sequence.
                completeCountingOrder();
                startCounting(order);
            } else {
                GiftLog.log("AlwaysWaitingCashier", "没有正在计数的订单");
                startCounting(order);
            }
        }

        return combinedCount;

    }

    private void startCounting(OrderItem<ReceiverType, CommodityType> order) {
        SeqType seq = seqGenerator.next();
        synchronized (lock) {
            countingOrder = new CountingOrder<SeqType, SenderType, ReceiverType, CommodityType>(seq, order, sender);
            countingOrder.increment();
            GiftLog.log("AlwaysWaitingCashier", "newOrder："+ countingOrder);
        }
    }

    @Override
    public final void payCountingOrder() {
        synchronized (lock) {
            // Returns when there is no open order, or when every unit counted so far has already
            // been sent for payment.
            if (countingOrder == null || countingOrder.getUnpaidCount() == 0) {
                return;
            }
            PayOrder<SeqType, SenderType, ReceiverType, CommodityType> payOrder = countingOrder.takePayOrder();
            payAsync(payOrder);

            // The count is raised under the lock that the pay callback also takes, so a callback
            // on another thread only sees the count after it has been recorded.
            SeqType seq = payOrder.seq;
            Integer count = payingCounts.get(seq);
            if (count == null) count = 0;
            payingCounts.put(seq, count + 1);
            GiftLog.log("AlwaysWaitingCashier", "正在支付的全部Seq："+ payingCounts);
        }

    }


    final void payAsync(final PayOrder<SeqType, SenderType, ReceiverType, CommodityType> order) {
        GiftLog.log("AlwaysWaitingCashier", "异步执行pay order:" + order);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TransactionProtocol.TransactionException payException;
                try {
                    protocol.transact(order);
                    payException = null;
                } catch (TransactionProtocol.TransactionException e) {
                    payException = e;
                }

                AlwaysWaitingCashier cashier = AlwaysWaitingCashier.this;
                PayOrder<SeqType, SenderType, ReceiverType, CommodityType> payOrder = order;
                // A retryable failure leaves the in-flight count and the prepaid total untouched,
                // because the same pay order is sent again. Only success or a non-retryable
                // failure settles it.
                boolean needRetry = payException != null && payException.needRetry();
                if (!needRetry) {
                    synchronized (lock) {
                        SeqType seq = payOrder.seq;
                        Integer count =  payingCounts.get(seq);
                        // On the last in-flight payment, a sequence that is no longer the open
                        // order is already closed. It is finished here and dropped from
                        // completeSeqs, so checkCompletes does not finish it a second time. A
                        // sequence that is still open is finished later by completeCountingOrder.
                        if (count == 1) {
                            payingCounts.remove(seq);
                            if (cashier.countingOrder == null || cashier.countingOrder.seq != seq) {
                                cashier.completeSeqs.remove(seq);
                                cashier.finishAsync(seq);
                            }
                        } else {
                            payingCounts.put(seq, count - 1);
                        }

                        // Releases the prepaid amount of this part, for example a price of 10
                        // times a count of 3 releases 30.
                        totalPrepaid -= payOrder.order.getTotalPrice() * payOrder.count;
                    }
                }

                if (payException == null) {
                    GiftLog.log("AlwaysWaitingCashier","order:"+ payOrder +"交易成功");
                } else if (needRetry) {
                    GiftLog.log("AlwaysWaitingCashier","order:"+ payOrder +"交易失败，重试。");
                    // The retry is submitted as a new executor task with the same pay order.
                    cashier.payAsync(payOrder);
                } else {
                    GiftLog.log("AlwaysWaitingCashier","order:"+ payOrder +"交易失败，忽略。");
                }
            }
        });

    }

    @Override
    public final void completeCountingOrder() {
        synchronized (lock) {
            // Paying the remainder first means the sequence's last payment is counted in
            // payingCounts before tryFinish checks it.
            payCountingOrder();
            SeqType seq = countingOrder.seq;
            completeSeqs.add(seq);
            GiftLog.log("AlwaysWaitingCashier", "complete: seq:"+seq);
            GiftLog.log("AlwaysWaitingCashier", "当前全部需要complete的Seq："+ completeSeqs);
            SenderType sender1 = countingOrder.sender;
            ReceiverType receiver = countingOrder.order.destination;
            seqPayers.put(seq, new Pair<SenderType, ReceiverType>(sender1, receiver));
            countingOrder = null;
        }

        // Goes over every closed sequence, including earlier ones whose finish failed with a
        // retryable error. Those are only retried here, when the next order is closed.
        checkCompletes();
    }

    private void checkCompletes() {
        synchronized (lock) {
            Iterator<SeqType> iter = completeSeqs.iterator();
            while (iter.hasNext()) {
                SeqType seq = iter.next();
                if (tryFinish(seq)) {
                    iter.remove();
                }
            }
        }
    }

    private boolean tryFinish(SeqType seq) {
        boolean sucFinish;
        int count;
        boolean finished;
        synchronized (lock) {
            Integer count1 = payingCounts.get(seq);
            count = count1 != null ? count1 : 0;
            // A sequence can be finished only when no payment entry for it remains.
            finished = count1 == null;
        }

        if (finished) {
            finishAsync(seq);
            sucFinish = true;
        } else {
            GiftLog.log("AlwaysWaitingCashier","seq:"+ seq +"不能complete，因为还有"+count+"个正在支付的订单");
            sucFinish = false;
        }

        return sucFinish;
    }

    final void finishAsync(final SeqType seq) {
        GiftLog.log("AlwaysWaitingCashier","异步执行finish seq:"+seq);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TransactionProtocol.TransactionException completeException;
                try {
                    // The pair was stored by completeCountingOrder when the sequence was closed.
                    Pair<SenderType,ReceiverType> pair = seqPayers.get(seq);
                    protocol.finish(seq, pair.first, pair.second);
                    completeException = null;
                } catch (TransactionProtocol.TransactionException e) {
                    completeException = e;
                }


                AlwaysWaitingCashier cashier = AlwaysWaitingCashier.this;
                if (completeException != null) {
                    GiftLog.log("AlwaysWaitingCashier","seq："+ seq +"Complete失败，needRetry=="+completeException.needRetry());
                    // A retryable failure puts the sequence back in completeSeqs. A non-retryable
                    // one is only logged, and its seqPayers entry is left in place.
                    if (completeException.needRetry()) {
                        synchronized (lock) {
                            cashier.completeSeqs.add(seq);
                        }
                    }
                } else {
                    cashier.seqPayers.remove(seq);
                    GiftLog.log("AlwaysWaitingCashier","seq："+ seq +"Complete成功");
                }
            }
        });

    }


    private int availableBalance() {
        synchronized (lock) {
            // The prepaid total is subtracted so that orders whose payment has not yet settled
            // cannot be spent twice.
            return balance.getValue() - totalPrepaid;
        }
    }
}
