/*
 * Holds one page of AdoreUser entries plus total: total is varint field 1 and items is repeated
 * length-delimited field 2. mergeFrom appends incoming items to any already present, and writeTo
 * and computeSerializedSize skip null slots in items.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One page of an adore list and the list's total size.
 */
public final class AdoreListRsp extends MessageNano {
	public int total = 0;
	public AdoreUser[] items = AdoreUser.emptyArray();

	public AdoreListRsp() {
		cachedSize = -1;
	}

	@Override
	public AdoreListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					total = input.readInt32();
					break;
				case 18: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					int i = items == null ? 0 : items.length;
					AdoreUser[] newArray = new AdoreUser[i + length];
					if (i != 0) {
						System.arraycopy(items, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new AdoreUser();
						input.readMessage(newArray[i]);
						// The next tag is consumed only between elements, not after the last,
						// because getRepeatedFieldArrayLength has already confirmed the run and
						// the outer loop's readTag must see whatever follows; reading it here
						// would lose that tag.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					items = newArray;
					break;
				}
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
		if (total != 0) {
			output.writeInt32(1, total);
		}
		if (items != null) {
			for (AdoreUser element : items) {
				if (element != null) {
					output.writeMessage(2, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (total != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, total);
		}
		if (items != null) {
			// An element with every field at its default still costs 2 bytes (tag plus zero
			// length) and is kept, whereas a null element is dropped.
			for (AdoreUser element : items) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, element);
				}
			}
		}
		return size;
	}

	public static AdoreListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new AdoreListRsp(), data);
	}
}
