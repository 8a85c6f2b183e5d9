package com.tencent.hydevteam.common_gift.concept;

/**
 * The server side of a purchase: transact pays one {@link PayOrder}; finish closes the seq once all
 * of its payments have returned.
 */
public interface TransactionProtocol<SeqType, SenderType, ReceiverType, CommodityType extends Commodity> {
    void transact(PayOrder<SeqType, SenderType, ReceiverType, CommodityType> order) throws TransactionException;

    void finish(SeqType xid, SenderType origin, ReceiverType destination) throws TransactionException;

    /** A failed transact or finish; needRetry tells the cashier to send it again. */
    class TransactionException extends Exception {
        private final boolean needRetry;

        public TransactionException(String msg, boolean needRetry) {
            super(msg);
            this.needRetry = needRetry;
        }

        public TransactionException(String msg, Throwable cause, boolean needRetry) {
            super(msg, cause);
            this.needRetry = needRetry;
        }

        public boolean needRetry() {
            return needRetry;
        }
    }
}
