/*
 * Pairs a room id (field 1, varint) with an optional nested HeaderInfo (field 2,
 * length-delimited). The nested message is parsed in place and written only when it is set. Its
 * size is counted through computeMessageSize, which prefixes the nested message's own length.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push 4002/4003: new dating info of a room.
 */
public final class DatingInfoPush extends MessageNano {
	public int roomId = 0;
	/**
	 * Stays null until a tag-18 field arrives. Null means absent, and nothing is written for it.
	 */
	public HeaderInfo info = null;

	public DatingInfoPush() {
		cachedSize = -1;
	}

	@Override
	public DatingInfoPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				case 18:
					// An existing info is merged into rather than replaced. So a second field-2
					// occurrence updates only the fields it carries.
					if (info == null) {
						info = new HeaderInfo();
					}
					input.readMessage(info);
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
		// writeMessage takes its length prefix from the size of info cached during
		// computeSerializedSize. Changing info between those two calls would write a prefix that
		// no longer matches.
		if (info != null) {
			output.writeMessage(2, info);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		if (info != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(2, info);
		}
		return size;
	}

	public static DatingInfoPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new DatingInfoPush(), data);
	}
}
