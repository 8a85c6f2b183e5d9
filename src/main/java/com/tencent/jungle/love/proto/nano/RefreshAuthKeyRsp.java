/*
 * Wraps one byte array, the returned key, as field 1 of a protobuf message. It reads the array
 * back with readBytes and writes it only when it holds at least one byte.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reply to RefreshAuthKeyReq.
 */
public final class RefreshAuthKeyRsp extends MessageNano {
	/**
	 * Starts as the library's shared zero-length array, which writeTo treats as absent.
	 */
	public byte[] authKey = WireFormatNano.EMPTY_BYTES;

	public RefreshAuthKeyRsp() {
		cachedSize = -1;
	}

	@Override
	public RefreshAuthKeyRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 10 is field 1 with length-delimited wire type; the bytes read replace any
				// earlier value.
				case 10:
					authKey = input.readBytes();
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
		// Arrays.equals compares contents, so any zero-length array is skipped, not only
		// EMPTY_BYTES itself.
		if (!Arrays.equals(authKey, WireFormatNano.EMPTY_BYTES)) {
			output.writeBytes(1, authKey);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (!Arrays.equals(authKey, WireFormatNano.EMPTY_BYTES)) {
			// For a 16-byte key this adds 1 tag byte, 1 length byte and 16 data bytes, 18 bytes in
			// all.
			size += CodedOutputByteBufferNano.computeBytesSize(1, authKey);
		}
		return size;
	}

	public static RefreshAuthKeyRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new RefreshAuthKeyRsp(), data);
	}
}
