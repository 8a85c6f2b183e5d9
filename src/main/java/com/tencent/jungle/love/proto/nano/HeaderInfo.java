/*
 * Carries four int32 scalars (fields 1 to 4) and a repeated SeatInfo list (field 5) in protocol
 * buffer form. mergeFrom handles each run of consecutive field-5 entries in one pass, growing
 * seats by the run length and appending. writeTo and computeSerializedSize emit one
 * length-delimited entry per non-null seat after the scalars.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A room's dating info: sequence, stage, mode and seats.
 */
public final class HeaderInfo extends MessageNano {
	public int seq = 0;
	public int stage = 0;
	public int datingMode = 0;
	public int sequence = 0;
	/**
	 * Starts as the shared empty array instead of null, so callers can read its length without a
	 * null check; parsing appends to whatever it holds.
	 */
	public SeatInfo[] seats = SeatInfo.emptyArray();

	public HeaderInfo() {
		cachedSize = -1;
	}

	@Override
	public HeaderInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					seq = input.readInt32();
					break;
				case 16:
					stage = input.readInt32();
					break;
				case 24:
					datingMode = input.readInt32();
					break;
				case 32:
					sequence = input.readInt32();
					break;
				case 42: {
					// Counts how many field-5 entries follow back to back, starting with the one
					// whose tag was just read, and leaves the input position where it was.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
					int i = seats == null ? 0 : seats.length;
					// Example: with 2 seats already present and a run of 3 entries, i starts at 2,
					// the new array has 5 slots, the first 2 are copied and slots 2 to 4 are
					// parsed.
					SeatInfo[] newArray = new SeatInfo[i + length];
					if (i != 0) {
						System.arraycopy(seats, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new SeatInfo();
						input.readMessage(newArray[i]);
						// The first entry's tag was consumed by the switch; between entries the
						// next tag is consumed here, but not after the last one, so the outer loop
						// reads the following tag itself.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					seats = newArray;
					break;
				}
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
		if (seq != 0) {
			output.writeInt32(1, seq);
		}
		if (stage != 0) {
			output.writeInt32(2, stage);
		}
		if (datingMode != 0) {
			output.writeInt32(3, datingMode);
		}
		if (sequence != 0) {
			output.writeInt32(4, sequence);
		}
		if (seats != null) {
			for (SeatInfo element : seats) {
				// Null slots are skipped rather than written as empty messages;
				// computeSerializedSize skips the same slots.
				if (element != null) {
					output.writeMessage(5, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (seq != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, seq);
		}
		if (stage != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, stage);
		}
		if (datingMode != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, datingMode);
		}
		if (sequence != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, sequence);
		}
		if (seats != null) {
			for (SeatInfo element : seats) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(5, element);
				}
			}
		}
		return size;
	}

	public static HeaderInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new HeaderInfo(), data);
	}
}
