/*
 * Carries one int64 targetUin as protocol buffer field 1 (tag 8, varint); parsing fills it and
 * skips unknown fields, while writing and sizing omit it when it is 0.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks whether the user may make friends with targetUin.
 */
public final class MakeFriendsPermissionReq extends MessageNano {
	/**
	 * 64-bit on the wire; 0 doubles as unset because it is never serialized.
	 */
	public long targetUin = 0L;

	public MakeFriendsPermissionReq() {
		cachedSize = -1;
	}

	@Override
	public MakeFriendsPermissionReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					// readInt64 pairs with writeInt64 in writeTo and computeInt64Size in
					// computeSerializedSize; changing the type means changing all three calls.
					targetUin = input.readInt64();
					break;
				default:
					// Unknown fields are skipped and discarded.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (targetUin != 0L) {
			output.writeInt64(1, targetUin);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (targetUin != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, targetUin);
		}
		return size;
	}

	public static MakeFriendsPermissionReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MakeFriendsPermissionReq(), data);
	}
}
