/*
 * Encodes uid and the two request flags as protobuf varint fields 1 to 3 and decodes them back.
 * False flags and a zero uid are never written, so a fresh instance writes no fields and parses
 * back to the same defaults.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for a user's adore state; needAdore and needDetail pick what the reply holds.
 */
public final class AdoreReq extends MessageNano {
	public long uid = 0L;
	public boolean needAdore = false;
	public boolean needDetail = false;

	/**
	 * cachedSize -1 marks the serialized size as not yet computed, so the first getCachedSize call
	 * computes it.
	 */
	public AdoreReq() {
		cachedSize = -1;
	}

	@Override
	public AdoreReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					uid = input.readInt64();
					break;
				// readBool treats any nonzero varint as true.
				case 16:
					needAdore = input.readBool();
					break;
				case 24:
					needDetail = input.readBool();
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
		if (uid != 0L) {
			output.writeInt64(1, uid);
		}
		if (needAdore) {
			output.writeBool(2, needAdore);
		}
		if (needDetail) {
			output.writeBool(3, needDetail);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
		}
		// A true flag costs 2 bytes, one tag byte and one value byte; with uid 0 and both flags
		// set the size is 4.
		if (needAdore) {
			size += CodedOutputByteBufferNano.computeBoolSize(2, needAdore);
		}
		if (needDetail) {
			size += CodedOutputByteBufferNano.computeBoolSize(3, needDetail);
		}
		return size;
	}

	public static AdoreReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new AdoreReq(), data);
	}
}
