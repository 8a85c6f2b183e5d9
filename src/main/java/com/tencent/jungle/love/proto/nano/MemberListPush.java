/*
 * Describes changes to a member list as three MemberInfo arrays for added, updated and removed
 * members, plus two counts. mergeFrom handles each array the same way: it counts a run of equal
 * tags, builds a larger array that keeps earlier entries and parses new MemberInfo records into
 * the tail. writeTo emits the arrays in field order 1 to 3 and then the counts, omitting null
 * entries and zero counts. computeSerializedSize adds up exactly the same parts.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push 4027: changes to a room's member list.
 */
public final class MemberListPush extends MessageNano {
	/**
	 * All three arrays start as the same shared empty array, so code must replace them, not fill
	 * them.
	 */
	public MemberInfo[] added = MemberInfo.emptyArray();
	public MemberInfo[] updated = MemberInfo.emptyArray();
	public MemberInfo[] removed = MemberInfo.emptyArray();
	public int memberCount = 0;
	public int pageSize = 0;

	public MemberListPush() {
		cachedSize = -1;
	}

	@Override
	public MemberListPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					// If field-1 entries arrive in two separate runs, the second run is appended
					// after the first, e.g. 2 then 3 records give a 5-slot array.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = added == null ? 0 : added.length;
					MemberInfo[] newArray = new MemberInfo[i + length];
					if (i != 0) {
						System.arraycopy(added, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new MemberInfo();
						input.readMessage(newArray[i]);
						// Consumes the tag of the next entry in the run; the tag after the last
						// entry is left for the outer loop.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					added = newArray;
					break;
				}
				case 18: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					int i = updated == null ? 0 : updated.length;
					MemberInfo[] newArray = new MemberInfo[i + length];
					if (i != 0) {
						System.arraycopy(updated, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new MemberInfo();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					updated = newArray;
					break;
				}
				case 26: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					int i = removed == null ? 0 : removed.length;
					MemberInfo[] newArray = new MemberInfo[i + length];
					if (i != 0) {
						System.arraycopy(removed, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new MemberInfo();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					removed = newArray;
					break;
				}
				case 32:
					// Overwrites any earlier value, so the last tag-32 entry wins.
					memberCount = input.readInt32();
					break;
				case 40:
					pageSize = input.readInt32();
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
		if (added != null) {
			for (MemberInfo element : added) {
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		if (updated != null) {
			for (MemberInfo element : updated) {
				if (element != null) {
					output.writeMessage(2, element);
				}
			}
		}
		if (removed != null) {
			for (MemberInfo element : removed) {
				if (element != null) {
					output.writeMessage(3, element);
				}
			}
		}
		// A zero count is not sent, so a reader cannot tell 0 from absent.
		if (memberCount != 0) {
			output.writeInt32(4, memberCount);
		}
		if (pageSize != 0) {
			output.writeInt32(5, pageSize);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (added != null) {
			for (MemberInfo element : added) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		if (updated != null) {
			for (MemberInfo element : updated) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, element);
				}
			}
		}
		if (removed != null) {
			for (MemberInfo element : removed) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(3, element);
				}
			}
		}
		// When this message is nested, the length prefix written for it comes from this count, so
		// it must match writeTo byte for byte.
		if (memberCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, memberCount);
		}
		if (pageSize != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, pageSize);
		}
		return size;
	}

	public static MemberListPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MemberListPush(), data);
	}
}
