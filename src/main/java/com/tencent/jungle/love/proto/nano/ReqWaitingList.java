/*
 * Encodes a request of three int32 fields, a room number and two flags, as protobuf fields 1 to 3.
 * Each zero field is left out when writing, so it decodes as zero.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for a room's waiting lists (1 = wanted).
 */
public final class ReqWaitingList extends MessageNano {
	public int roomId = 0;
	public int needFemale = 0;
	public int needMale = 0;

	public ReqWaitingList() {
		cachedSize = -1;
	}

	@Override
	public ReqWaitingList mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			// Tags 8, 16 and 24 are fields 1, 2 and 3 with varint wire type (field << 3); any
			// other tag is skipped without being stored.
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				case 16:
					needFemale = input.readInt32();
					break;
				case 24:
					needMale = input.readInt32();
					break;
				default:
					// parseUnknownField returns false on an end-group tag, which ends this message
					// the same way tag 0 (end of input) does.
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
		if (needFemale != 0) {
			output.writeInt32(2, needFemale);
		}
		if (needMale != 0) {
			output.writeInt32(3, needMale);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// Must test the same conditions as writeTo, since the size is cached and used to frame
		// this message inside others. Example: roomId 7, needFemale 1 and needMale 0 give 2 + 2 =
		// 4 bytes.
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		if (needFemale != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, needFemale);
		}
		if (needMale != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, needMale);
		}
		return size;
	}

	public static ReqWaitingList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ReqWaitingList(), data);
	}
}
