/*
 * Holds a pair of strings, type as field 1 and config as field 2, and converts them to and from
 * the protobuf nano wire format. Empty strings are not written, and computeSerializedSize applies
 * the same checks as writeTo so the two agree on the encoded length.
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
 * The configuration (JSON) of one wing type.
 */
public final class WingConfig extends MessageNano {
	/**
	 * A zero-length array cannot be changed, so this one instance is handed to every emptyArray
	 * caller.
	 */
	private static volatile WingConfig[] cachedArray;
	public String type = "";
	public String config = "";

	public static WingConfig[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new WingConfig[0];
				}
			}
		}
		return cachedArray;
	}

	public WingConfig() {
		cachedSize = -1;
	}

	@Override
	public WingConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// 10 and 18 are fields 1 and 2 with length-delimited wire type; other tags are
				// skipped, and parsing stops at the end of input (tag 0).
				case 10:
					type = input.readString();
					break;
				case 18:
					config = input.readString();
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
		if (!type.equals("")) {
			output.writeString(1, type);
		}
		if (!config.equals("")) {
			output.writeString(2, config);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (!type.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(1, type);
		}
		if (!config.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, config);
		}
		return size;
	}

	public static WingConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new WingConfig(), data);
	}
}
