/*
 * Protobuf nano message carrying three uint32 counters, three strings and a trailing uint32 flag,
 * numbered 1 to 7 in that order. mergeFrom maps each tag to its field. writeTo always writes
 * fields 1 to 6 but writes flag only when it is nonzero, and computeSerializedSize adds sizes
 * under the same conditions. emptyArray supplies one shared zero-length array for repeated fields
 * of this type.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class MessageInfo extends MessageNano {
	/**
	 * Holds the lazily created zero-length array; it is volatile so that a thread seeing it
	 * non-null also sees the finished array.
	 */
	private static volatile MessageInfo[] cachedArray;
	public int status = 0;
	public int level = 0;
	public int count = 0;
	public String title = "";
	public String iconUrl = "";
	public String summary = "";
	public int flag = 0;

	public static MessageInfo[] emptyArray() {
		if (cachedArray == null) {
			// Double-checked locking on the library's shared lock creates the array at most once;
			// since it has no elements, one instance can go to every caller.
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new MessageInfo[0];
				}
			}
		}
		return cachedArray;
	}

	public MessageInfo() {
		cachedSize = -1;
	}

	@Override
	public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
		int tag;
		while (true) {
			tag = input.readTag();
			switch (tag) {
				default: {
					// An unknown tag is skipped and parsing goes on; if it cannot be skipped, the
					// default case falls through to case 0 and parsing stops.
					if (WireFormatNano.parseUnknownField(input, tag)) {
						continue;
					}
				}
				case 0: {
					break;
				}
				case 8: {
					status = input.readUInt32();
					continue;
				}
				case 16: {
					level = input.readUInt32();
					continue;
				}
				case 24: {
					count = input.readUInt32();
					continue;
				}
				case 34: {
					title = input.readString();
					continue;
				}
				case 42: {
					iconUrl = input.readString();
					continue;
				}
				case 50: {
					summary = input.readString();
					continue;
				}
				// Tag 56 is field 7 as a varint (7 << 3 | 0).
				case 56: {
					flag = input.readUInt32();
					continue;
				}
			}
			break;
		}
		return this;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		output.writeUInt32(1, status);
		output.writeUInt32(2, level);
		output.writeUInt32(3, count);
		output.writeString(4, title);
		output.writeString(5, iconUrl);
		output.writeString(6, summary);
		if (flag != 0) {
			output.writeUInt32(7, flag);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeUInt32Size(1, status);
		size += CodedOutputByteBufferNano.computeUInt32Size(2, level);
		size += CodedOutputByteBufferNano.computeUInt32Size(3, count);
		size += CodedOutputByteBufferNano.computeStringSize(4, title);
		size += CodedOutputByteBufferNano.computeStringSize(5, iconUrl);
		size += CodedOutputByteBufferNano.computeStringSize(6, summary);
		if (flag != 0) {
			size += CodedOutputByteBufferNano.computeUInt32Size(7, flag);
		}
		return size;
	}
}
