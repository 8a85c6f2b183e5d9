/*
 * Holds a room id, a flag value and a page number as three int32 fields in the protobuf nano
 * format. mergeFrom reads each by tag and writeTo skips zeros. computeSerializedSize adds the tag
 * byte plus the varint length of each field that writeTo writes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for one page of a room's member uids.
 */
public final class UidListReq extends MessageNano {
	public int roomId = 0;
	public int flag = 0;
	/**
	 * Page 0 is not sent on the wire, so the receiver sees the same bytes as for an unset page.
	 */
	public int page = 0;

	public UidListReq() {
		cachedSize = -1;
	}

	@Override
	public UidListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				case 16:
					flag = input.readInt32();
					break;
				case 24:
					page = input.readInt32();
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
		if (roomId != 0) {
			output.writeInt32(1, roomId);
		}
		if (flag != 0) {
			output.writeInt32(2, flag);
		}
		if (page != 0) {
			output.writeInt32(3, page);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		if (flag != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, flag);
		}
		if (page != 0) {
			// Page 5 adds 2 bytes, and page 128 adds 3, since values from 128 up to 16383 take two
			// varint bytes.
			size += CodedOutputByteBufferNano.computeInt32Size(3, page);
		}
		return size;
	}

	public static UidListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UidListReq(), data);
	}
}
