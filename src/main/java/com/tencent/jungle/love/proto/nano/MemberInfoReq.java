/*
 * Carries a room id and a list of 64-bit user ids. mergeFrom accepts the ids either as one tag per
 * value (tag 16) or as a single packed block (tag 18), and appends them to any ids already held.
 * writeTo always emits one tag-16 entry per id, and computeSerializedSize mirrors it so the output
 * buffer is sized exactly.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the member info of users in a room.
 */
public final class MemberInfoReq extends MessageNano {
	public int roomId = 0;
	public long[] uids = WireFormatNano.EMPTY_LONG_ARRAY;

	public MemberInfoReq() {
		cachedSize = -1;
	}

	@Override
	public MemberInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				case 16: {
					// Counts how many tag-16 values follow back to back without consuming them;
					// the loop then reads that many, taking the tag between items but not the one
					// after the last, which the outer readTag needs.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
					int i = uids == null ? 0 : uids.length;
					long[] newArray = new long[i + length];
					if (i != 0) {
						System.arraycopy(uids, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readInt64();
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					uids = newArray;
					break;
				}
				case 18: {
					// Packed form is a byte length followed by raw varints; the first pass counts
					// them under a pushed limit and rewinds, e.g. length 3 holding three one-byte
					// values gives arrayLength 3.
					int length = input.readRawVarint32();
					int limit = input.pushLimit(length);
					int arrayLength = 0;
					int startPos = input.getPosition();
					while (input.getBytesUntilLimit() > 0) {
						input.readInt64();
						arrayLength++;
					}
					input.rewindToPosition(startPos);
					int i = uids == null ? 0 : uids.length;
					long[] newArray = new long[i + arrayLength];
					if (i != 0) {
						System.arraycopy(uids, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readInt64();
					}
					uids = newArray;
					// Restores the outer limit so reading resumes right after the packed block.
					input.popLimit(limit);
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
		if (uids != null) {
			for (long element : uids) {
				output.writeInt64(2, element);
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
		if (uids != null) {
			for (long element : uids) {
				size += CodedOutputByteBufferNano.computeInt64Size(2, element);
			}
		}
		return size;
	}

	public static MemberInfoReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MemberInfoReq(), data);
	}
}
