/*
 * Holds a list of GiftInfo entries under field 1 plus a 32-bit totalSize under field 2. Parsing
 * appends gifts to the current array. Writing emits the gifts before totalSize, skipping null
 * slots and a zero total. totalSize is a separate field, not derived from gifts.length, so the two
 * can differ.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to GetGiftListReq.
 */
public final class GetGiftListRsp extends MessageNano {
	/**
	 * Starts as GiftInfo's shared empty array.
	 */
	public GiftInfo[] gifts = GiftInfo.emptyArray();
	public int totalSize = 0;

	public GetGiftListRsp() {
		cachedSize = -1;
	}

	@Override
	public GetGiftListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					// Counts consecutive tag-10 entries so the array grows once per run; a run
					// split by another field, such as 10, 16, 10, appends twice.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = gifts == null ? 0 : gifts.length;
					GiftInfo[] newArray = new GiftInfo[i + length];
					if (i != 0) {
						System.arraycopy(gifts, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new GiftInfo();
						// readMessage reads a length and merges that many bytes into the new
						// GiftInfo.
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					gifts = newArray;
					break;
				}
				case 16:
					totalSize = input.readInt32();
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
		if (gifts != null) {
			for (GiftInfo element : gifts) {
				// Null slots are skipped here and in computeSerializedSize alike.
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		// Zero means no total was sent.
		if (totalSize != 0) {
			output.writeInt32(2, totalSize);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (gifts != null) {
			for (GiftInfo element : gifts) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		if (totalSize != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, totalSize);
		}
		return size;
	}

	public static GetGiftListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetGiftListRsp(), data);
	}
}
