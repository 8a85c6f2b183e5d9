/*
 * Encodes and decodes a protobuf-nano message with two repeated ScoreItemProto fields:
 * glamourItems at number 1 (tag 10) and wealthItems at number 2 (tag 18). mergeFrom appends each
 * run of adjacent entries to the matching array, and entries of one field may arrive split by the
 * other; for example, fields 1, 2, 1 give glamourItems two elements from two separate array
 * growths. writeTo and computeSerializedSize emit all field-1 entries before field-2 entries and
 * skip null slots in both, keeping the cached size consistent.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to GetScoreListReq: the glamour and wealth lists.
 */
public final class GetScoreListRsp extends MessageNano {
	public ScoreItemProto[] glamourItems = ScoreItemProto.emptyArray();
	public ScoreItemProto[] wealthItems = ScoreItemProto.emptyArray();

	public GetScoreListRsp() {
		cachedSize = -1;
	}

	@Override
	public GetScoreListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					// Null is treated as empty, so a caller that nulled the field gets a fresh
					// array holding just the new entries.
					int i = glamourItems == null ? 0 : glamourItems.length;
					ScoreItemProto[] newArray = new ScoreItemProto[i + length];
					if (i != 0) {
						System.arraycopy(glamourItems, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new ScoreItemProto();
						input.readMessage(newArray[i]);
						// Consumes the tag between consecutive entries; the count from
						// getRepeatedFieldArrayLength guarantees this next tag is also 10.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					glamourItems = newArray;
					break;
				}
				case 18: {
					// Same scheme as field 1, counting entries tagged 18 (field 2,
					// length-delimited).
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					int i = wealthItems == null ? 0 : wealthItems.length;
					ScoreItemProto[] newArray = new ScoreItemProto[i + length];
					if (i != 0) {
						System.arraycopy(wealthItems, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new ScoreItemProto();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					wealthItems = newArray;
					break;
				}
				default:
					// Skips unknown fields; a false return ends this message at an end-group tag.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (glamourItems != null) {
			for (ScoreItemProto element : glamourItems) {
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		if (wealthItems != null) {
			for (ScoreItemProto element : wealthItems) {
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
		if (glamourItems != null) {
			for (ScoreItemProto element : glamourItems) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		if (wealthItems != null) {
			for (ScoreItemProto element : wealthItems) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, element);
				}
			}
		}
		return size;
	}

	public static GetScoreListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetScoreListRsp(), data);
	}
}
