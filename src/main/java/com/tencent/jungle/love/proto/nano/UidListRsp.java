/*
 * Returns one page of 64-bit member ids plus six int32 values describing the page and the list, in
 * the protobuf nano format. mergeFrom appends each run of ids to the array it already holds.
 * writeTo and computeSerializedSize emit every id as its own field-1 entry, including ids equal to
 * zero, while the six int32 values follow the usual zero-skipping rule.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to UidListReq: one page of member uids and the list state.
 */
public final class UidListRsp extends MessageNano {
	/**
	 * May be replaced with null, which reading, writing and sizing all treat as empty.
	 */
	public long[] uids = WireFormatNano.EMPTY_LONG_ARRAY;
	public int pageIndex = 0;
	public int memberCount = 0;
	public int pageSize = 0;
	public int sequence = 0;
	public int refreshIntervalSec = 0;
	public int listVersion = 0;

	public UidListRsp() {
		cachedSize = -1;
	}

	@Override
	public UidListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8: {
					// Counts the run of consecutive tag-8 entries beginning with the one just
					// read; each entry carries one id.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
					int i = uids == null ? 0 : uids.length;
					long[] newArray = new long[i + length];
					if (i != 0) {
						System.arraycopy(uids, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readInt64();
						// Reads a tag only between ids, since the switch consumed the first tag
						// and the tag after the run belongs to the main loop.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					uids = newArray;
					break;
				}
				case 16:
					pageIndex = input.readInt32();
					break;
				case 24:
					memberCount = input.readInt32();
					break;
				case 32:
					pageSize = input.readInt32();
					break;
				case 40:
					sequence = input.readInt32();
					break;
				case 48:
					refreshIntervalSec = input.readInt32();
					break;
				case 56:
					listVersion = input.readInt32();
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
		if (uids != null) {
			for (long element : uids) {
				// Unlike the scalar fields, each id is written even when zero, so the count and
				// order of ids survive a round trip.
				output.writeInt64(1, element);
			}
		}
		if (pageIndex != 0) {
			output.writeInt32(2, pageIndex);
		}
		if (memberCount != 0) {
			output.writeInt32(3, memberCount);
		}
		if (pageSize != 0) {
			output.writeInt32(4, pageSize);
		}
		if (sequence != 0) {
			output.writeInt32(5, sequence);
		}
		if (refreshIntervalSec != 0) {
			output.writeInt32(6, refreshIntervalSec);
		}
		if (listVersion != 0) {
			output.writeInt32(7, listVersion);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uids != null) {
			for (long element : uids) {
				// Three ids of 300 add 9 bytes, since each takes one tag byte and two varint
				// bytes.
				size += CodedOutputByteBufferNano.computeInt64Size(1, element);
			}
		}
		if (pageIndex != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, pageIndex);
		}
		if (memberCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, memberCount);
		}
		if (pageSize != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, pageSize);
		}
		if (sequence != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, sequence);
		}
		if (refreshIntervalSec != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, refreshIntervalSec);
		}
		if (listVersion != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, listVersion);
		}
		return size;
	}

	public static UidListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UidListRsp(), data);
	}
}
