/*
 * Serializes a threshold and a style as int32 protocol buffer fields 1 and 2; zero values are
 * omitted both when writing and when sizing, mergeFrom stops at tag 0 and skips unknown fields,
 * and emptyArray hands out one lazily created shared zero-length array.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * From threshold on, gifts show in style.
 */
public final class GiftTier extends MessageNano {
	/**
	 * Shared zero-length array; volatile so the double-checked initialisation in emptyArray
	 * publishes it safely.
	 */
	private static volatile GiftTier[] cachedArray;
	public int threshold = 0;
	public int style = 0;

	public static GiftTier[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new GiftTier[0];
				}
			}
		}
		return cachedArray;
	}

	public GiftTier() {
		cachedSize = -1;
	}

	@Override
	public GiftTier mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 8 is 1 << 3 | 0 and tag 16 is 2 << 3 | 0, both varints; a later occurrence
				// of the same field overwrites the earlier value.
				case 8:
					threshold = input.readInt32();
					break;
				case 16:
					style = input.readInt32();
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
		// Zero is omitted, so a threshold of 0 and an absent threshold read back the same.
		if (threshold != 0) {
			output.writeInt32(1, threshold);
		}
		if (style != 0) {
			output.writeInt32(2, style);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (threshold != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, threshold);
		}
		if (style != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, style);
		}
		return size;
	}

	public static GiftTier parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GiftTier(), data);
	}
}
