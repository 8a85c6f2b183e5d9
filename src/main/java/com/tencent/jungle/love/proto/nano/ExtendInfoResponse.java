/*
 * Holds a list of ExtendInfo items under field 1, each encoded as its own length-delimited entry.
 * Parsing appends new items to the current array. Writing and sizing both walk the array in order
 * and skip the same null slots, so the computed size matches the bytes written.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to ExtendInfoRequest: one item per user.
 */
public final class ExtendInfoResponse extends MessageNano {
	/**
	 * Defaults to the shared empty array from ExtendInfo, so a message with no items allocates no
	 * array.
	 */
	public ExtendInfo[] items = ExtendInfo.emptyArray();

	public ExtendInfoResponse() {
		cachedSize = -1;
	}

	@Override
	public ExtendInfoResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = items == null ? 0 : items.length;
					ExtendInfo[] newArray = new ExtendInfo[i + length];
					if (i != 0) {
						System.arraycopy(items, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						// Each slot gets a fresh instance before readMessage, which reads a length
						// prefix and merges only that many bytes into it.
						newArray[i] = new ExtendInfo();
						input.readMessage(newArray[i]);
						// Consumes the tag 10 in front of the next item; the count from
						// getRepeatedFieldArrayLength guarantees it is there.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					items = newArray;
					break;
				}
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
		if (items != null) {
			for (ExtendInfo element : items) {
				// Null elements are skipped without error, so a sparse array serializes as only
				// its filled slots.
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (items != null) {
			for (ExtendInfo element : items) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		return size;
	}

	public static ExtendInfoResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ExtendInfoResponse(), data);
	}
}
