/*
 * Wraps one optional GiftConfig as field 1 of a protocol buffer nano message: mergeFrom fills it
 * from wire bytes, while writeTo and computeSerializedSize include it only when non-null, and both
 * must test the same condition so the computed size matches the bytes written.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to GiftConfigReq.
 */
public final class GiftConfigRsp extends MessageNano {
	/**
	 * Null means absent; it is then neither written nor counted in the size.
	 */
	public GiftConfig config = null;

	public GiftConfigRsp() {
		cachedSize = -1;
	}

	@Override
	public GiftConfigRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// 10 is field 1 with wire type 2 (1 << 3 | 2); an existing config receives the new
				// bytes merged on top, so repeated occurrences combine rather than replace.
				case 10:
					if (config == null) {
						config = new GiftConfig();
					}
					input.readMessage(config);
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
		if (config != null) {
			output.writeMessage(1, config);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (config != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, config);
		}
		return size;
	}

	public static GiftConfigRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GiftConfigRsp(), data);
	}
}
