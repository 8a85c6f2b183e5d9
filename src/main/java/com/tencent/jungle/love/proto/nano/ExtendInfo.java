/*
 * Pairs two ExtendConfig values, a requested setting and a returned one, as nested messages under
 * fields 1 and 2. mergeFrom creates each child lazily and merges the bytes into it. writeTo and
 * computeSerializedSize emit a child only when it is non-null. emptyArray hands out one shared
 * zero-length array that serves as the default for repeated ExtendInfo fields.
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
 * A user's extended info; config names the setting asked for, extendConfig holds the one returned.
 */
public final class ExtendInfo extends MessageNano {
	/**
	 * volatile lets the double-checked lazy init in emptyArray publish the array, so later calls
	 * skip the lock.
	 */
	private static volatile ExtendInfo[] cachedArray;
	public ExtendConfig config = null;
	public ExtendConfig extendConfig = null;

	public static ExtendInfo[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new ExtendInfo[0];
				}
			}
		}
		return cachedArray;
	}

	public ExtendInfo() {
		cachedSize = -1;
	}

	@Override
	public ExtendInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					// If field 1 appears twice, the second payload merges into the existing child
					// instead of replacing it, so later nonzero values overwrite earlier ones
					// field by field.
					if (config == null) {
						config = new ExtendConfig();
					}
					input.readMessage(config);
					break;
				case 18:
					if (extendConfig == null) {
						extendConfig = new ExtendConfig();
					}
					input.readMessage(extendConfig);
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
		// A null child is omitted entirely; a non-null child whose fields are all zero still
		// writes a tag and a zero length byte.
		if (config != null) {
			output.writeMessage(1, config);
		}
		if (extendConfig != null) {
			output.writeMessage(2, extendConfig);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (config != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, config);
		}
		if (extendConfig != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(2, extendConfig);
		}
		return size;
	}

	public static ExtendInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ExtendInfo(), data);
	}
}
