/*
 * Carries the fields of an add-adore request and maps them to protobuf fields 1 to 6. mergeFrom
 * overwrites each field with the last value read for its tag and skips unknown tags. writeTo and
 * computeSerializedSize leave out any field holding its default (0, 0L or empty string), so on the
 * receiving side a default value cannot be told apart from an unset one.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Adds an adore (1) or a paid adore (2) for targetUin, with the caller's session.
 */
public final class AddAdoreReq extends MessageNano {
	public int adoreType = 0;
	public int flag = 0;
	public long targetUin = 0L;
	public String accountName = "";
	public String deviceNick = "";
	public int sessionKey = 0;

	public AddAdoreReq() {
		cachedSize = -1;
	}

	@Override
	public AddAdoreReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// A tag is the field number shifted left by three plus the wire type: 8 is field 1
				// as a varint, and 34 is field 4 as length-delimited (4 << 3 | 2).
				case 8:
					adoreType = input.readInt32();
					break;
				case 16:
					flag = input.readInt32();
					break;
				case 24:
					targetUin = input.readInt64();
					break;
				case 34:
					accountName = input.readString();
					break;
				case 42:
					deviceNick = input.readString();
					break;
				case 48:
					sessionKey = input.readInt32();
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
		if (adoreType != 0) {
			output.writeInt32(1, adoreType);
		}
		if (flag != 0) {
			output.writeInt32(2, flag);
		}
		if (targetUin != 0L) {
			output.writeInt64(3, targetUin);
		}
		// accountName and deviceNick must be non-null, because equals is called on them here and
		// in computeSerializedSize.
		if (!accountName.equals("")) {
			output.writeString(4, accountName);
		}
		if (!deviceNick.equals("")) {
			output.writeString(5, deviceNick);
		}
		if (sessionKey != 0) {
			output.writeInt32(6, sessionKey);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// Each check here must match its twin in writeTo; an int32 such as adoreType = -1 costs 1
		// tag byte plus 10 varint bytes, because negative int32 values are sign-extended to 64
		// bits.
		if (adoreType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, adoreType);
		}
		if (flag != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, flag);
		}
		if (targetUin != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(3, targetUin);
		}
		if (!accountName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(4, accountName);
		}
		if (!deviceNick.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(5, deviceNick);
		}
		if (sessionKey != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, sessionKey);
		}
		return size;
	}

	public static AddAdoreReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new AddAdoreReq(), data);
	}
}
