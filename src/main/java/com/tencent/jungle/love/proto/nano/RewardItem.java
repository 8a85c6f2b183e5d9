/*
 * Encodes a user number and two strings as protobuf fields 1 to 3, and supplies a shared empty
 * array for repeated fields of this type. Writing skips zero and empty values, and decoding leaves
 * defaults for absent fields. The size method mirrors writeTo field by field.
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
 * A truth game question and who asked it.
 */
public final class RewardItem extends MessageNano {
	/**
	 * volatile makes the lazily built array visible to all threads once it is set, which the
	 * double check in emptyArray relies on.
	 */
	private static volatile RewardItem[] cachedArray;
	public long userId = 0L;
	public String nickname = "";
	public String question = "";

	/**
	 * Checks once without locking, then again under the library-wide lock, so at most one array is
	 * created and every caller gets the same instance; with length zero it has nothing to change.
	 */
	public static RewardItem[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new RewardItem[0];
				}
			}
		}
		return cachedArray;
	}

	public RewardItem() {
		cachedSize = -1;
	}

	@Override
	public RewardItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					// readInt64 reads a varint of up to 10 bytes; a negative user number always
					// takes the full 10.
					userId = input.readInt64();
					break;
				case 18:
					nickname = input.readString();
					break;
				case 26:
					question = input.readString();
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
		if (userId != 0L) {
			output.writeInt64(1, userId);
		}
		// Strings are compared by content, so any empty string is left off the wire, not only the
		// default literal.
		if (!nickname.equals("")) {
			output.writeString(2, nickname);
		}
		if (!question.equals("")) {
			output.writeString(3, question);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (userId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, userId);
		}
		if (!nickname.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
		}
		if (!question.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, question);
		}
		return size;
	}

	public static RewardItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new RewardItem(), data);
	}
}
