/*
 * Holds the activity list as an array of MessageInfo and converts it to and from protobuf wire
 * bytes. mergeFrom appends each run of field-1 records, writeTo emits one length-delimited field-1
 * record per non-null entry, and computeSerializedSize totals the same records so the two stay in
 * step. parseFrom builds a fresh instance and fills it from a whole byte array.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to ActivityListRequest: the activity entries.
 */
public final class ActivityListResponse extends MessageNano {
	public MessageInfo[] activities = MessageInfo.emptyArray();

	public ActivityListResponse() {
		cachedSize = -1;
	}

	@Override
	public ActivityListResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 10 is field 1 with wire type 2; getRepeatedFieldArrayLength counts how many
				// tag-10 records follow back to back and then rewinds, so the array grows once per
				// run: 2 existing entries plus a run of 3 gives a 5-slot array.
				case 10: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = activities == null ? 0 : activities.length;
					MessageInfo[] newArray = new MessageInfo[i + length];
					if (i != 0) {
						System.arraycopy(activities, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new MessageInfo();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					activities = newArray;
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
		if (activities != null) {
			for (MessageInfo element : activities) {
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
		if (activities != null) {
			for (MessageInfo element : activities) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		return size;
	}

	public static ActivityListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ActivityListResponse(), data);
	}
}
