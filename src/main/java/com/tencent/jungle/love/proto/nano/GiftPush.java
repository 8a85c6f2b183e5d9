/*
 * Wraps one optional GiftMsg as field 1 of a protocol buffer nano message: parsing creates msg or
 * merges into it when tag 10 arrives and skips other fields, and writing and sizing include msg
 * only when it is non-null.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push of a gift message.
 */
public final class GiftPush extends MessageNano {
	public GiftMsg msg = null;

	public GiftPush() {
		cachedSize = -1;
	}

	@Override
	public GiftPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					// Reuses an existing msg, so repeated field-1 entries merge into one GiftMsg.
					if (msg == null) {
						msg = new GiftMsg();
					}
					input.readMessage(msg);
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
		if (msg != null) {
			output.writeMessage(1, msg);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// Same null test as writeTo, so the size counted here equals the bytes written there.
		if (msg != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, msg);
		}
		return size;
	}

	public static GiftPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GiftPush(), data);
	}
}
