/*
 * Wraps one HeaderInfo as a nested message in field 1; it is created on demand when parsed and
 * written only when non-null.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to GetDatingInfoReq.
 */
public final class GetDatingInfoRsp extends MessageNano {
	/**
	 * Stays null until a tag-10 entry is parsed, so callers must check before use.
	 */
	public HeaderInfo datingInfo = null;

	public GetDatingInfoRsp() {
		cachedSize = -1;
	}

	@Override
	public GetDatingInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					// Reuses an existing HeaderInfo, so a repeated field 1 merges into it rather
					// than replacing it.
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
		// The nested message is written with a length prefix equal to the child's own serialized
		// size, and computeMessageSize adds that same prefix.
		if (datingInfo != null) {
			output.writeMessage(1, datingInfo);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (datingInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, datingInfo);
		}
		return size;
	}

	public static GetDatingInfoRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetDatingInfoRsp(), data);
	}
}
