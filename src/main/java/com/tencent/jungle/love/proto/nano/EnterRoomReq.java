/*
 * Carries eight scalar values for a room entry on fields 1 to 8, all as varints; uid is the only
 * int64. mergeFrom maps tags 8 to 64 onto the fields. writeTo and computeSerializedSize both omit
 * zero values, so an unset field and an explicit 0 produce the same bytes. Any field left out of
 * the input keeps its default of 0.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Request to enter a room.
 */
public final class EnterRoomReq extends MessageNano {
	public int roomId = 0;
	public int roomShowNo = 0;
	/**
	 * 64-bit and read with readInt64. A value above the int32 range still round-trips through this
	 * field.
	 */
	public long uid = 0L;
	public int source = 0;
	public int platform = 0;
	public int enterFlag = 0;
	public int bootCycle = 0;
	public int bootDayCycle = 0;

	public EnterRoomReq() {
		cachedSize = -1;
	}

	@Override
	public EnterRoomReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				// A tag of 0 marks the end of input and returns the message as filled so far.
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				case 16:
					roomShowNo = input.readInt32();
					break;
				case 24:
					uid = input.readInt64();
					break;
				case 32:
					source = input.readInt32();
					break;
				case 40:
					platform = input.readInt32();
					break;
				case 48:
					enterFlag = input.readInt32();
					break;
				case 56:
					bootCycle = input.readInt32();
					break;
				case 64:
					bootDayCycle = input.readInt32();
					break;
				default:
					// Unknown fields are skipped and not kept, so re-encoding drops them.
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
		if (roomShowNo != 0) {
			output.writeInt32(2, roomShowNo);
		}
		// A uid of 0 is not written, so the receiver cannot tell it from an absent uid.
		if (uid != 0L) {
			output.writeInt64(3, uid);
		}
		if (source != 0) {
			output.writeInt32(4, source);
		}
		if (platform != 0) {
			output.writeInt32(5, platform);
		}
		if (enterFlag != 0) {
			output.writeInt32(6, enterFlag);
		}
		if (bootCycle != 0) {
			output.writeInt32(7, bootCycle);
		}
		if (bootDayCycle != 0) {
			output.writeInt32(8, bootDayCycle);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// Sums the tag plus varint bytes for each non-zero field. For example, roomId 5 and uid
		// 1000 give (1 + 1) + (1 + 2) = 5 bytes.
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		if (roomShowNo != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, roomShowNo);
		}
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(3, uid);
		}
		if (source != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, source);
		}
		if (platform != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, platform);
		}
		if (enterFlag != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, enterFlag);
		}
		if (bootCycle != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, bootCycle);
		}
		if (bootDayCycle != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(8, bootDayCycle);
		}
		return size;
	}

	/**
	 * Throws InvalidProtocolBufferNanoException on malformed or truncated data.
	 */
	public static EnterRoomReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new EnterRoomReq(), data);
	}
}
