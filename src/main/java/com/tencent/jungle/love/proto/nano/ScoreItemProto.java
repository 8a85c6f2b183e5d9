/*
 * Encodes one user's score entry (a 64-bit user number, two strings and three int32 values) as
 * protobuf fields 1 to 6. It also offers a shared empty array used as the default of repeated
 * fields of this type, as ScoreListPush does. Decoding, encoding and size counting follow the same
 * field list, and encoding and size counting skip zero and empty values.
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
 * One user's score in a room.
 */
public final class ScoreItemProto extends MessageNano {
	/**
	 * Filled once by emptyArray and read without locking afterwards; volatile makes that read see
	 * the finished array.
	 */
	private static volatile ScoreItemProto[] cachedArray;
	public long uid = 0L;
	public String nick = "";
	public String face = "";
	public int gender = 0;
	public int sendScore = 0;
	public int recvScore = 0;

	/**
	 * The unlocked check avoids the lock after the first call, and the second check under the lock
	 * stops two threads from each making an array.
	 */
	public static ScoreItemProto[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new ScoreItemProto[0];
				}
			}
		}
		return cachedArray;
	}

	public ScoreItemProto() {
		cachedSize = -1;
	}

	@Override
	public ScoreItemProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					// Tag 8 is field 1 with varint wire type, read as int64.
					uid = input.readInt64();
					break;
				case 18:
					nick = input.readString();
					break;
				case 26:
					face = input.readString();
					break;
				case 32:
					gender = input.readInt32();
					break;
				case 40:
					sendScore = input.readInt32();
					break;
				case 48:
					recvScore = input.readInt32();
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
		// nick must not be null here, since equals is called on it.
		if (!nick.equals("")) {
			output.writeString(2, nick);
		}
		if (!face.equals("")) {
			output.writeString(3, face);
		}
		if (gender != 0) {
			output.writeInt32(4, gender);
		}
		if (sendScore != 0) {
			output.writeInt32(5, sendScore);
		}
		if (recvScore != 0) {
			output.writeInt32(6, recvScore);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// A uid of 1 costs 2 bytes; values up to 2^63 - 1 need up to 9 value bytes.
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
		}
		if (!nick.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, nick);
		}
		if (!face.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, face);
		}
		if (gender != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, gender);
		}
		if (sendScore != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, sendScore);
		}
		if (recvScore != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, recvScore);
		}
		return size;
	}

	public static ScoreItemProto parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ScoreItemProto(), data);
	}
}
