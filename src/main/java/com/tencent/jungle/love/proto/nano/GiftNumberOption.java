/*
 * Serializes one number-and-label pair as protocol buffer fields 1 (int32 varint, tag 8) and 2
 * (string, tag 18); mergeFrom reads until tag 0 and skips unknown fields, and writeTo and
 * computeSerializedSize both leave out a zero number or empty label. emptyArray lazily creates one
 * shared zero-length array.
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
 * One choice of gift number and its label.
 */
public final class GiftNumberOption extends MessageNano {
	/**
	 * Shared zero-length array; volatile for the double-checked initialisation in emptyArray.
	 */
	private static volatile GiftNumberOption[] cachedArray;
	public int number = 0;
	public String label = "";

	public static GiftNumberOption[] emptyArray() {
		if (cachedArray == null) {
			// The second null test inside the lock keeps two racing callers from each installing
			// their own array.
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new GiftNumberOption[0];
				}
			}
		}
		return cachedArray;
	}

	public GiftNumberOption() {
		cachedSize = -1;
	}

	@Override
	public GiftNumberOption mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					number = input.readInt32();
					break;
				case 18:
					label = input.readString();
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
		// A number of 0 is omitted, so a reader gets 0 whether it was sent or not.
		if (number != 0) {
			output.writeInt32(1, number);
		}
		if (!label.equals("")) {
			output.writeString(2, label);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (number != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, number);
		}
		if (!label.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, label);
		}
		return size;
	}

	public static GiftNumberOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GiftNumberOption(), data);
	}
}
