/*
 * Encodes one ranking entry (a 64-bit user number, two strings and an int32 score) as protobuf
 * fields 1 to 4, with a lazily made shared empty array for repeated fields of this type. Decoding
 * keeps the last value seen for each field. Encoding and size counting skip zero and empty values
 * in the same order.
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
 * One entry of a score ranking.
 */
public final class ScoreRankInfo extends MessageNano {
	private static volatile ScoreRankInfo[] cachedArray;
	public long uid = 0L;
	public String nick = "";
	public String avatar = "";
	public int score = 0;

	/**
	 * Returns the same zero-length instance on every call once it exists; the lock is taken only
	 * while cachedArray is still null.
	 */
	public static ScoreRankInfo[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new ScoreRankInfo[0];
				}
			}
		}
		return cachedArray;
	}

	public ScoreRankInfo() {
		cachedSize = -1;
	}

	@Override
	public ScoreRankInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					uid = input.readInt64();
					break;
				case 18:
					nick = input.readString();
					break;
				// Tag 26 is field 3, length-delimited, decoded as a UTF-8 string.
				case 26:
					avatar = input.readString();
					break;
				case 32:
					score = input.readInt32();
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
		if (uid != 0L) {
			output.writeInt64(1, uid);
		}
		if (!nick.equals("")) {
			output.writeString(2, nick);
		}
		if (!avatar.equals("")) {
			output.writeString(3, avatar);
		}
		// A score of zero is not written, so after decoding it cannot be told apart from an absent
		// score.
		if (score != 0) {
			output.writeInt32(4, score);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
		}
		if (!nick.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, nick);
		}
		if (!avatar.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, avatar);
		}
		// Example: a score of 150 is a 2-byte varint, so field 4 costs 3 bytes with its tag.
		if (score != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, score);
		}
		return size;
	}

	public static ScoreRankInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ScoreRankInfo(), data);
	}
}
