/*
 * Holds a reply made of an int64 uin and a string skey, and converts it to and from the protocol
 * buffers wire form. parseFrom feeds bytes into mergeFrom. writeTo and computeSerializedSize emit
 * only the fields that differ from their defaults, and the two must agree byte for byte.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to UinSkeyReq.
 */
public final class UinSkeyRsp extends MessageNano {
	public long uin = 0L;
	public String skey = "";

	public UinSkeyRsp() {
		// -1 marks the serialized size as not yet computed, so MessageNano computes it on first
		// request.
		cachedSize = -1;
	}

	@Override
	public UinSkeyRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Each tag is field number << 3 | wire type. Tag 8 is field 1 as a varint (1 << 3
				// | 0), and tag 18 below is field 2 length-delimited (2 << 3 | 2).
				case 8:
					uin = input.readInt64();
					break;
				case 18:
					skey = input.readString();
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
		if (uin != 0L) {
			output.writeInt64(1, uin);
		}
		// A zero uin or an empty skey is left off the wire, so it reads back as the default after
		// parsing. skey must not be null here, since equals is called on it.
		if (!skey.equals("")) {
			output.writeString(2, skey);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uin != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uin);
		}
		if (!skey.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, skey);
		}
		return size;
	}

	public static UinSkeyRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UinSkeyRsp(), data);
	}
}
