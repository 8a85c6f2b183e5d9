/*
 * Carries a room number, a list type and two repeated lists of ScoreItemProto entries, one for
 * updates and one for removals, as protobuf fields 1 to 4. mergeFrom appends each run of list
 * entries to any entries already present, and writeTo emits each non-null entry as its own
 * length-delimited field. computeSerializedSize adds the same entries, so the cached size fits the
 * written bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push of score list changes of a room.
 */
public final class ScoreListPush extends MessageNano {
	public int roomId = 0;
	public int listType = 0;
	/**
	 * Defaults to the shared empty array, so a message with no entries needs no allocation and the
	 * field is not null.
	 */
	public ScoreItemProto[] updateItems = ScoreItemProto.emptyArray();
	public ScoreItemProto[] removeItems = ScoreItemProto.emptyArray();

	public ScoreListPush() {
		cachedSize = -1;
	}

	@Override
	public ScoreListPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				case 16:
					listType = input.readInt32();
					break;
				case 26: {
					// Counts how many tag-26 fields follow in a row, starting with the one just
					// read, without consuming input, so the array can be grown once per run.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					int i = updateItems == null ? 0 : updateItems.length;
					// Example: 2 existing entries and a run of 3 give a 5-slot array; slots 0 and
					// 1 are copied and slots 2 to 4 are read.
					ScoreItemProto[] newArray = new ScoreItemProto[i + length];
					if (i != 0) {
						System.arraycopy(updateItems, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new ScoreItemProto();
						input.readMessage(newArray[i]);
						// The outer loop read the first tag of the run, and each later tag is
						// consumed here; skipping it after the last entry lets the outer readTag
						// see whatever follows.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					updateItems = newArray;
					break;
				}
				// Tag 34 is field 4, length-delimited; it is handled exactly like field 3 but
				// fills removeItems.
				case 34: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
					int i = removeItems == null ? 0 : removeItems.length;
					ScoreItemProto[] newArray = new ScoreItemProto[i + length];
					if (i != 0) {
						System.arraycopy(removeItems, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new ScoreItemProto();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					removeItems = newArray;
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
		if (roomId != 0) {
			output.writeInt32(1, roomId);
		}
		if (listType != 0) {
			output.writeInt32(2, listType);
		}
		if (updateItems != null) {
			for (ScoreItemProto element : updateItems) {
				// Null slots are skipped, so they are neither written nor counted in the size.
				if (element != null) {
					output.writeMessage(3, element);
				}
			}
		}
		if (removeItems != null) {
			for (ScoreItemProto element : removeItems) {
				if (element != null) {
					output.writeMessage(4, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, roomId);
		}
		if (listType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, listType);
		}
		if (updateItems != null) {
			for (ScoreItemProto element : updateItems) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(3, element);
				}
			}
		}
		if (removeItems != null) {
			for (ScoreItemProto element : removeItems) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(4, element);
				}
			}
		}
		return size;
	}

	public static ScoreListPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ScoreListPush(), data);
	}
}
