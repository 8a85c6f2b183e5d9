/*
 * Encodes one seat record of nine fields (two 64-bit user numbers and seven int32 values) as
 * protobuf varint fields 1 to 9, and offers a shared empty array for repeated fields of this type.
 * mergeFrom maps each tag to its field and skips unknown ones, and writeTo writes only nonzero
 * fields in field-number order. computeSerializedSize must apply the same tests so the cached size
 * matches.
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
 * One seat of the dating info: its user, place, state and role.
 */
public final class SeatInfo extends MessageNano {
	/**
	 * Written at most once under the library lock and read without it; volatile gives readers the
	 * published array.
	 */
	private static volatile SeatInfo[] cachedArray;
	public long uid = 0L;
	public int stage = 0;
	public int seatId = 0;
	public long loverId = 0L;
	public int status = 0;
	public int rank = 0;
	public int seatStatus = 0;
	public int role = 0;
	public int seatIndex = 0;

	/**
	 * Any caller may hold the returned array; with length zero it has no elements to change.
	 */
	public static SeatInfo[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new SeatInfo[0];
				}
			}
		}
		return cachedArray;
	}

	public SeatInfo() {
		cachedSize = -1;
	}

	@Override
	public SeatInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			// Every tag here is field n shifted left by 3 with wire type 0, from 8 for uid up to
			// 72 for seatIndex.
			switch (tag) {
				case 0:
					return this;
				case 8:
					uid = input.readInt64();
					break;
				case 16:
					stage = input.readInt32();
					break;
				case 24:
					seatId = input.readInt32();
					break;
				case 32:
					// The two 64-bit fields, uid and loverId, go through the int64 read, write and
					// size methods; all the others use the int32 ones.
					loverId = input.readInt64();
					break;
				case 40:
					status = input.readInt32();
					break;
				case 48:
					rank = input.readInt32();
					break;
				case 56:
					seatStatus = input.readInt32();
					break;
				case 64:
					role = input.readInt32();
					break;
				case 72:
					seatIndex = input.readInt32();
					break;
				default:
					// Any unrecognized tag is skipped and its data dropped; only an end-group tag
					// stops parsing early.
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
		if (stage != 0) {
			output.writeInt32(2, stage);
		}
		if (seatId != 0) {
			output.writeInt32(3, seatId);
		}
		if (loverId != 0L) {
			output.writeInt64(4, loverId);
		}
		if (status != 0) {
			output.writeInt32(5, status);
		}
		if (rank != 0) {
			output.writeInt32(6, rank);
		}
		if (seatStatus != 0) {
			output.writeInt32(7, seatStatus);
		}
		if (role != 0) {
			output.writeInt32(8, role);
		}
		if (seatIndex != 0) {
			output.writeInt32(9, seatIndex);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// Example: uid 1 and seatId 2 with all others zero give 2 + 2 = 4 bytes.
		int size = super.computeSerializedSize();
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
		}
		if (stage != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, stage);
		}
		if (seatId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, seatId);
		}
		if (loverId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(4, loverId);
		}
		if (status != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, status);
		}
		if (rank != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, rank);
		}
		if (seatStatus != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, seatStatus);
		}
		if (role != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(8, role);
		}
		if (seatIndex != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(9, seatIndex);
		}
		return size;
	}

	/**
	 * Throws InvalidProtocolBufferNanoException when the bytes are malformed or cut short.
	 */
	public static SeatInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new SeatInfo(), data);
	}
}
