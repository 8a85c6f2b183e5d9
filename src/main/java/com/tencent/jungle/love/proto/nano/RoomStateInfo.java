/*
 * Carries seven int32 counters and settings as protobuf varint fields 1 to 7. Each occurrence of a
 * field overwrites that field in mergeFrom, and unknown tags are skipped. writeTo omits zeros, so
 * a zero count and a missing one decode alike, and computeSerializedSize repeats writeTo's tests
 * to give the exact byte count.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The state of a room that the heartbeat reply and push report: its sequences, waiting list sizes,
 * user amount and the next heartbeat interval.
 */
public final class RoomStateInfo extends MessageNano {
	public int seq = 0;
	public int sequence = 0;
	public int truthActSeq = 0;
	public int maleCount = 0;
	public int femaleCount = 0;
	public int heartbeatIntervalSec = 0;
	public int userAmount = 0;

	public RoomStateInfo() {
		cachedSize = -1;
	}

	@Override
	public RoomStateInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			// Tags run 8, 16 and so on up to 56, since field n with varint wire type is n << 3;
			// for example 48 = 6 << 3 for heartbeatIntervalSec.
			switch (tag) {
				case 0:
					return this;
				case 8:
					seq = input.readInt32();
					break;
				case 16:
					sequence = input.readInt32();
					break;
				case 24:
					truthActSeq = input.readInt32();
					break;
				case 32:
					maleCount = input.readInt32();
					break;
				case 40:
					femaleCount = input.readInt32();
					break;
				case 48:
					heartbeatIntervalSec = input.readInt32();
					break;
				case 56:
					userAmount = input.readInt32();
					break;
				default:
					// Unknown fields are skipped and their values dropped, so writing this object
					// back will not include them.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// Writes follow field-number order; decoders accept any order, but computeSerializedSize
		// must cover the same set of fields.
		if (seq != 0) {
			output.writeInt32(1, seq);
		}
		if (sequence != 0) {
			output.writeInt32(2, sequence);
		}
		if (truthActSeq != 0) {
			output.writeInt32(3, truthActSeq);
		}
		if (maleCount != 0) {
			output.writeInt32(4, maleCount);
		}
		if (femaleCount != 0) {
			output.writeInt32(5, femaleCount);
		}
		if (heartbeatIntervalSec != 0) {
			output.writeInt32(6, heartbeatIntervalSec);
		}
		if (userAmount != 0) {
			output.writeInt32(7, userAmount);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// Each nonzero field costs one tag byte plus 1 to 5 value bytes for non-negative values
		// (300 takes 2), or 10 value bytes for negatives.
		if (seq != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, seq);
		}
		if (sequence != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, sequence);
		}
		if (truthActSeq != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, truthActSeq);
		}
		if (maleCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, maleCount);
		}
		if (femaleCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, femaleCount);
		}
		if (heartbeatIntervalSec != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, heartbeatIntervalSec);
		}
		if (userAmount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, userAmount);
		}
		return size;
	}

	public static RoomStateInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new RoomStateInfo(), data);
	}
}
