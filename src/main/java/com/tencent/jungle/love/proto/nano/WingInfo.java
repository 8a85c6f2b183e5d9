/*
 * Holds two strings, type (field 1) and imageUrl (field 2), in the protobuf nano wire format.
 * mergeFrom fills them from tags 10 and 18, and writeTo and computeSerializedSize both leave out
 * empty strings so the reported size matches the written bytes.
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
 * A wing a member wears.
 */
public final class WingInfo extends MessageNano {
	/**
	 * Lazily created shared zero-length array; the volatile field plus the second check inside the
	 * lock means it is created only once.
	 */
	private static volatile WingInfo[] cachedArray;
	public String type = "";
	public String imageUrl = "";

	public static WingInfo[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new WingInfo[0];
				}
			}
		}
		return cachedArray;
	}

	public WingInfo() {
		cachedSize = -1;
	}

	@Override
	public WingInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					type = input.readString();
					break;
				case 18:
					imageUrl = input.readString();
					break;
				default:
					// Skips fields this message does not declare; a false result, which an
					// end-group tag gives, ends parsing early.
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
		if (!imageUrl.equals("")) {
			output.writeString(2, imageUrl);
		}
		// A message whose two strings are both empty writes nothing of its own.
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (!type.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(1, type);
		}
		if (!imageUrl.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, imageUrl);
		}
		return size;
	}

	public static WingInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new WingInfo(), data);
	}
}
