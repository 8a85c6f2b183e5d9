/*
 * Holds a seat invitation as two user ids and a type code, read from and written to the protobuf
 * nano wire format. mergeFrom overwrites each scalar it meets, so a later duplicate of a field
 * wins. writeTo and computeSerializedSize skip every field equal to zero, so a zero id or type
 * cannot be told apart from an absent one.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Invites targetUid to a seat.
 */
public final class SeatRequest extends MessageNano {
	public long targetUid = 0L;
	public long selfUid = 0L;
	public int type = 0;

	public SeatRequest() {
		cachedSize = -1;
	}

	@Override
	public SeatRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					targetUid = input.readInt64();
					break;
				case 16:
					selfUid = input.readInt64();
					break;
				case 24:
					type = input.readInt32();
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
		// A uid of 300 costs three bytes: the tag byte 8 and two varint bytes.
		if (targetUid != 0L) {
			output.writeInt64(1, targetUid);
		}
		if (selfUid != 0L) {
			output.writeInt64(2, selfUid);
		}
		if (type != 0) {
			// A negative type is sign-extended to 64 bits and takes ten bytes plus the one-byte
			// tag.
			output.writeInt32(3, type);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (targetUid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, targetUid);
		}
		if (selfUid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(2, selfUid);
		}
		if (type != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, type);
		}
		return size;
	}

	public static SeatRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new SeatRequest(), data);
	}
}
