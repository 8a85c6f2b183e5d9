/*
 * Carries a room id and two user ids as fields 1 to 3 of a protobuf nano message. mergeFrom reads
 * tags until the input ends. writeTo emits only non-zero fields, and computeSerializedSize must
 * count the same fields under the same conditions so that the cached size matches the bytes
 * written.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the seat of targetUid in a room.
 */
public final class UserSeatRequest extends MessageNano {
	public int roomId = 0;
	public long uid = 0L;
	public long targetUid = 0L;

	public UserSeatRequest() {
		// -1 marks the size as not yet computed, so the first getSerializedSize call runs
		// computeSerializedSize and caches its result.
		cachedSize = -1;
	}

	@Override
	public UserSeatRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Each tag is the field number shifted left three bits plus the wire type, so 8,
				// 16 and 24 are fields 1, 2 and 3 as varints.
				case 8:
					roomId = input.readInt32();
					break;
				case 16:
					uid = input.readInt64();
					break;
				case 24:
					targetUid = input.readInt64();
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
		if (roomId != 0) {
			output.writeInt32(1, roomId);
		}
		if (uid != 0L) {
			output.writeInt64(2, uid);
		}
		if (targetUid != 0L) {
			output.writeInt64(3, targetUid);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
		}
		if (targetUid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(3, targetUid);
		}
		return size;
	}

	public static UserSeatRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserSeatRequest(), data);
	}
}
