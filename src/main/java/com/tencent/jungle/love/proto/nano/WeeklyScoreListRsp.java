/*
 * Carries a repeated list of ScoreRankInfo messages as field 1. mergeFrom appends each run of
 * consecutive field-1 entries to rankItems rather than replacing it. writeTo and
 * computeSerializedSize walk the same array, skipping null slots.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to WeeklyScoreListReq.
 */
public final class WeeklyScoreListRsp extends MessageNano {
	/**
	 * Starts as the shared empty array, so an unparsed reply has no items rather than null.
	 */
	public ScoreRankInfo[] rankItems = ScoreRankInfo.emptyArray();

	public WeeklyScoreListRsp() {
		cachedSize = -1;
	}

	@Override
	public WeeklyScoreListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					// Counts how many field-1 entries follow back to back, including the one whose
					// tag was just read. Example: with 2 items already held and 3 adjacent entries
					// on the wire, newArray has 5 slots, the first 2 copied and the last 3 parsed.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = rankItems == null ? 0 : rankItems.length;
					ScoreRankInfo[] newArray = new ScoreRankInfo[i + length];
					if (i != 0) {
						System.arraycopy(rankItems, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new ScoreRankInfo();
						input.readMessage(newArray[i]);
						// The tag before the first entry was read at the top of the loop, so each
						// later entry's tag is consumed here, and none is read after the last
						// entry.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					rankItems = newArray;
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
		if (rankItems != null) {
			for (ScoreRankInfo element : rankItems) {
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (rankItems != null) {
			for (ScoreRankInfo element : rankItems) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		return size;
	}

	public static WeeklyScoreListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new WeeklyScoreListRsp(), data);
	}
}
