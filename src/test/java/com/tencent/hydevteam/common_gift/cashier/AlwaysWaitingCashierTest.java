/*
 * Drives AlwaysWaitingCashier through a stub protocol that records each payment and finish as a
 * line in calls, so each test compares that list with the expected sequence of protocol calls.
 * Payments run on a single-thread executor, and drain waits for it between steps while the tests
 * call addOrder, payCountingOrder and completeCountingOrder in turn. balance and nextSeq reach the
 * cashier through suppliers, so a test can change the balance between orders, and seqs start at 7.
 */
package com.tencent.hydevteam.common_gift.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tencent.hydevteam.common_gift.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift.concept.PayOrder;
import com.tencent.hydevteam.common_gift.concept.TransactionProtocol;
import com.tencent.od.app.fragment.gift.GiftCommodity;
import com.tencent.od.app.fragment.gift.GiftOrderItem;
import com.tencent.od.app.fragment.gift.GiftUser;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Gift orders as the od gift manager sends them: merged per seq, paid as their pieces (the groups'
 * gifts), finished, refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlwaysWaitingCashierTest {
    private final GiftUser me = new GiftUser(1, 100, "me");
    private final GiftUser bob = new GiftUser(1, 200, "bob");
    /**
     * Appended from the executor thread and compared on the test thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Read through the cashier's balance supplier whenever it is asked; tests change it between
     * orders, e.g. 45, then 15, then 25.
     */
    private volatile int balance = 100;
    /**
     * Number of transact calls still to reject as busy with a retry flag of true; each rejection
     * uses one, so 1 makes only the first payment fail.
     */
    private volatile int busyAnswers;
    /**
     * Handed out by the seq supplier with post-increment, so the first seq is 7 and the next 8.
     */
    private int nextSeq = 7;

    private final TransactionProtocol<Integer, GiftUser, GiftUser, GiftCommodity> protocol =
            new TransactionProtocol<Integer, GiftUser, GiftUser, GiftCommodity>() {
                @Override
                public void transact(PayOrder<Integer, GiftUser, GiftUser, GiftCommodity> order)
                        throws TransactionException {
                    if (busyAnswers > 0) {
                        busyAnswers--;
                        throw new TransactionException("busy", true);
                    }
                    // Only a payment past the busy check is recorded, as pay SEQ xCOUNT; three
                    // two-rose orders give pay 7 x6.
                    calls.add("pay " + order.seq + " x" + order.count);
                }

                @Override
                public void finish(Integer xid, GiftUser origin, GiftUser destination) {
                    calls.add("finish " + xid + " " + name(origin) + "->" + name(destination));
                }
            };

    /**
     * me is the origin that finish receives, which is why every finish line reads me->...
     */
    private final AlwaysWaitingCashier<Integer, GiftUser, GiftUser, GiftCommodity> cashier =
            new AlwaysWaitingCashier<Integer, GiftUser, GiftUser, GiftCommodity>(
                    protocol, () -> balance, () -> nextSeq++, executor, me);

    private String name(GiftUser user) {
        // Compares by identity, so any other GiftUser instance prints as ?.
        return user == me ? "me" : user == bob ? "bob" : "?";
    }

    /** A group of two roses, bought: 20. */
    private static GiftOrderItem rose(GiftUser to) {
        return new GiftOrderItem(new GiftCommodity(1, 10), to, 2, 2);
    }

    private void drain() throws Exception {
        // Each empty task waits behind everything already queued on the single thread; four rounds
        // let work queued by earlier work, such as a resent payment, also run before calls is
        // checked.
        for (int i = 0; i < 4; i++) {
            executor.submit(() -> { }).get();
        }
    }

    @Test
    public void equalOrdersArePaidUnderOneSeqAndFinishedOnce() throws Exception {
        // The first order returns 0; equal orders after it return 1, and their counts add up to
        // the single payment.
        assertEquals(0, cashier.addOrder(rose(bob)));
        assertEquals(1, cashier.addOrder(rose(bob)));
        assertEquals(1, cashier.addOrder(rose(bob)));
        cashier.payCountingOrder();
        drain();
        cashier.completeCountingOrder();
        drain();
        assertEquals(Arrays.asList("pay 7 x6", "finish 7 me->bob"), calls);
    }

    @Test
    public void anotherOrderClosesTheSeqAndABusyPaymentIsSentAgain() throws Exception {
        // The first payment is refused as busy, yet the expected list holds pay 7 x2 once, so it
        // was sent again.
        busyAnswers = 1;
        cashier.addOrder(rose(bob));
        // An order to a different receiver returns 0 and, without payCountingOrder, the earlier
        // seq 7 is paid and finished.
        assertEquals(0, cashier.addOrder(rose(me)));
        drain();
        cashier.completeCountingOrder();
        drain();
        assertEquals(Arrays.asList("pay 7 x2", "finish 7 me->bob", "pay 8 x2", "finish 8 me->me"), calls);
    }

    @Test
    public void ordersBeyondTheBalanceLessThePaymentsInFlightAreRefused() throws Exception {
        // Two 20-cost orders reach 40 of 45, so a third would need 60.
        balance = 45;
        cashier.addOrder(rose(bob));
        cashier.addOrder(rose(bob));
        try {
            cashier.addOrder(rose(bob));
            fail("40 of 45 are prepaid, another 20 cannot be afforded");
        } catch (CannotAffordException expected) {
        }
        cashier.payCountingOrder();
        drain();
        // After the payment, 15 is below one more 20; at 25 the order is taken.
        balance = 15;
        try {
            cashier.addOrder(rose(bob));
            fail("the payment returned, but 15 is left");
        } catch (CannotAffordException expected) {
        }
        balance = 25;
        assertEquals(1, cashier.addOrder(rose(bob)));
    }
}
