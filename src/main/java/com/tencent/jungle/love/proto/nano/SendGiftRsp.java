/*
 * Returns a balance figure and an optional nested StockInfo holding two counts, each encoded in
 * the protobuf nano format. The outer message hands field 2 to StockInfo, whose mergeFrom, writeTo
 * and computeSerializedSize follow the same zero-skipping pattern. The outer size therefore
 * includes the inner size plus its tag and length prefix.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to SendGiftReq: the balance and the gift's stock.
 */
public final class SendGiftRsp extends MessageNano {
	public int balance = 0;
	/**
	 * Stays null when the reply lacks field 2, so callers must check it before reading its counts.
	 */
	public SendGiftRsp.StockInfo stockInfo = null;

	public SendGiftRsp() {
		cachedSize = -1;
	}

	@Override
	public SendGiftRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					balance = input.readInt32();
					break;
				// Tag 18 is field 2, a length-delimited embedded message; readMessage limits the
				// inner parse to that length.
				case 18:
					if (stockInfo == null) {
						stockInfo = new SendGiftRsp.StockInfo();
					}
					input.readMessage(stockInfo);
					break;
				default:
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (balance != 0) {
			output.writeInt32(1, balance);
		}
		if (stockInfo != null) {
			output.writeMessage(2, stockInfo);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (balance != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, balance);
		}
		if (stockInfo != null) {
			// For a StockInfo with remaining 3 and total 10, the inner size is 4, so this adds 6:
			// tag byte, length byte and four data bytes.
			size += CodedOutputByteBufferNano.computeMessageSize(2, stockInfo);
		}
		return size;
	}

	/**
	 * Remaining and total stock of a gift.
	 */
	public static final class StockInfo extends MessageNano {
		/**
		 * Zero values of remaining and total are not written, so a parsed zero and an absent count
		 * both read back as 0.
		 */
		public int remaining = 0;
		public int total = 0;

		public StockInfo() {
			cachedSize = -1;
		}

		@Override
		public StockInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					// Tag 0 arrives when the byte limit set by the outer readMessage is reached,
					// which ends this inner parse.
					case 0:
						return this;
					case 8:
						remaining = input.readInt32();
						break;
					case 16:
						total = input.readInt32();
						break;
					default:
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (remaining != 0) {
				output.writeInt32(1, remaining);
			}
			if (total != 0) {
				output.writeInt32(2, total);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (remaining != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, remaining);
			}
			if (total != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, total);
			}
			return size;
		}
	}

	public static SendGiftRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new SendGiftRsp(), data);
	}
}
