/*
 * Wraps one nested ExtraInfo message as field 1. Decoding creates it on demand, and writeTo leaves
 * it out while it is null.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to ReqWaitingList.
 */
public final class RespWaitingList extends MessageNano {
	/**
	 * Null means absent, so callers must check it after parsing input that lacks field 1.
	 */
	public ExtraInfo waitingList = null;

	public RespWaitingList() {
		cachedSize = -1;
	}

	@Override
	public RespWaitingList mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					// If the field appears more than once, or mergeFrom runs on an object that
					// already holds a value, the new bytes are merged into the existing ExtraInfo
					// rather than replacing it.
					if (waitingList == null) {
						waitingList = new ExtraInfo();
					}
					input.readMessage(waitingList);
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
		if (waitingList != null) {
			output.writeMessage(1, waitingList);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (waitingList != null) {
			// computeMessageSize adds the tag and the length prefix to the nested message's own
			// size.
			size += CodedOutputByteBufferNano.computeMessageSize(1, waitingList);
		}
		return size;
	}

	public static RespWaitingList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new RespWaitingList(), data);
	}
}
