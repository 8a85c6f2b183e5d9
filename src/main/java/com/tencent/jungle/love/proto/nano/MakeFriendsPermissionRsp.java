/*
 * Carries eight numbers as protocol buffer fields 1 to 8: two int64 ids (tags 8 and 16) and six
 * int32 values (tags 24 to 64 in steps of 8), all varints. mergeFrom assigns each as its tag
 * arrives and skips the rest, writeTo emits nonzero fields in field order, and
 * computeSerializedSize adds the same fields under the same tests so its sum equals the written
 * length.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to MakeFriendsPermissionReq: the adore values and limits.
 */
public final class MakeFriendsPermissionRsp extends MessageNano {
	/**
	 * uid and touid are 64-bit; the remaining counters and limits are 32-bit, and zero is never
	 * sent for any of them.
	 */
	public long uid = 0L;
	public long touid = 0L;
	public int adoreValue = 0;
	public int beAdoreValue = 0;
	public int adoreValueLimit = 0;
	public int beAdoreValueLimit = 0;
	public int recentFreeAdoreCount = 0;
	public int recentPayAdoreCount = 0;

	public MakeFriendsPermissionRsp() {
		cachedSize = -1;
	}

	@Override
	public MakeFriendsPermissionRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Example: tag 40 is 5 << 3 | 0, so it fills adoreValueLimit, field 5; tag 64 is 8
				// << 3 | 0, field 8.
				case 8:
					uid = input.readInt64();
					break;
				case 16:
					touid = input.readInt64();
					break;
				case 24:
					adoreValue = input.readInt32();
					break;
				case 32:
					beAdoreValue = input.readInt32();
					break;
				case 40:
					adoreValueLimit = input.readInt32();
					break;
				case 48:
					beAdoreValueLimit = input.readInt32();
					break;
				case 56:
					recentFreeAdoreCount = input.readInt32();
					break;
				case 64:
					recentPayAdoreCount = input.readInt32();
					break;
				default:
					// Unknown tags are skipped; false comes back only for an end-group tag, which
					// ends parsing with the fields read so far.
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
		if (touid != 0L) {
			output.writeInt64(2, touid);
		}
		if (adoreValue != 0) {
			output.writeInt32(3, adoreValue);
		}
		if (beAdoreValue != 0) {
			output.writeInt32(4, beAdoreValue);
		}
		// A limit of 0 is not sent, so a receiver cannot tell a zero limit from a missing one.
		if (adoreValueLimit != 0) {
			output.writeInt32(5, adoreValueLimit);
		}
		if (beAdoreValueLimit != 0) {
			output.writeInt32(6, beAdoreValueLimit);
		}
		if (recentFreeAdoreCount != 0) {
			output.writeInt32(7, recentFreeAdoreCount);
		}
		if (recentPayAdoreCount != 0) {
			output.writeInt32(8, recentPayAdoreCount);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// Example: with only uid = 1 set, the fields add 2 bytes, one tag byte plus one varint
		// byte, and writeTo writes exactly those 2 bytes.
		int size = super.computeSerializedSize();
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
		}
		if (touid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(2, touid);
		}
		if (adoreValue != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, adoreValue);
		}
		if (beAdoreValue != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, beAdoreValue);
		}
		if (adoreValueLimit != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, adoreValueLimit);
		}
		if (beAdoreValueLimit != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, beAdoreValueLimit);
		}
		if (recentFreeAdoreCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, recentFreeAdoreCount);
		}
		if (recentPayAdoreCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(8, recentPayAdoreCount);
		}
		return size;
	}

	public static MakeFriendsPermissionRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MakeFriendsPermissionRsp(), data);
	}
}
