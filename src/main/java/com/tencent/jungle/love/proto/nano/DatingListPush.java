/*
 * Holds a room id and one optional nested HeaderInfo as fields 1 and 2. Parsing creates the nested
 * object on first sight and merges later occurrences into it. Writing emits each field only when
 * it is non-zero or non-null.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push of a room's dating list.
 */
public final class DatingListPush extends MessageNano {
	public int roomId = 0;
	/**
	 * Null means no nested message was received, or none is to be sent.
	 */
	public HeaderInfo datingInfo = null;

	public DatingListPush() {
		cachedSize = -1;
	}

	@Override
	public DatingListPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				case 18:
					// Allocates only on the first field-2 occurrence. Later occurrences merge into
					// the same object, with their fields overriding earlier ones.
					if (datingInfo == null) {
						datingInfo = new HeaderInfo();
					}
					input.readMessage(datingInfo);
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
		// The nested size counted in computeSerializedSize also becomes the length prefix written
		// here. Both must test datingInfo for null the same way.
		if (datingInfo != null) {
			output.writeMessage(2, datingInfo);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		if (datingInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(2, datingInfo);
		}
		return size;
	}

	/**
	 * Malformed or truncated bytes raise InvalidProtocolBufferNanoException.
	 */
	public static DatingListPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new DatingListPush(), data);
	}
}
