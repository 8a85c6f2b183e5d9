/*
 * Carries four int32 values as protobuf varints on fields 1 to 4 (tags 8, 16, 24 and 32). writeTo
 * and computeSerializedSize both skip any field equal to 0. A zero value therefore decodes the
 * same as an absent field, and every field reads back as 0 when it is missing.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The client's side of a gift purchase: transaction id, gift, price and quantity.
 */
public final class ClientInfo extends MessageNano {
	public int xid = 0;
	public int giftId = 0;
	public int unitPrice = 0;
	public int quantity = 0;

	public ClientInfo() {
		cachedSize = -1;
	}

	@Override
	public ClientInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					xid = input.readInt32();
					break;
				case 16:
					giftId = input.readInt32();
					break;
				case 24:
					unitPrice = input.readInt32();
					break;
				case 32:
					quantity = input.readInt32();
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
		// Negative int32 values are sign-extended to ten varint bytes. So a negative xid costs 11
		// bytes with its tag, while a value from 1 to 127 costs only 2.
		if (xid != 0) {
			output.writeInt32(1, xid);
		}
		if (giftId != 0) {
			output.writeInt32(2, giftId);
		}
		if (unitPrice != 0) {
			output.writeInt32(3, unitPrice);
		}
		if (quantity != 0) {
			output.writeInt32(4, quantity);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (xid != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, xid);
		}
		if (giftId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, giftId);
		}
		if (unitPrice != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, unitPrice);
		}
		if (quantity != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, quantity);
		}
		return size;
	}

	/**
	 * Parses one whole message from data. Truncated or malformed bytes throw
	 * InvalidProtocolBufferNanoException instead of returning a partly filled object.
	 */
	public static ClientInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ClientInfo(), data);
	}
}
