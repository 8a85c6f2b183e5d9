/*
 * Describes one truth-game state: room, sequence number, the playing user and a repeated list of
 * TruthActUser entries. mergeFrom appends users rather than replacing them, so merging two encoded
 * messages into one instance joins their lists, while scalars take the last value seen. writeTo
 * and computeSerializedSize walk the same non-null users in the same order, each as its own
 * field-4 record.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A room's truth game: sequence, playing user and players.
 */
public final class TruthActInfo extends MessageNano {
	public int roomId = 0;
	public int seq = 0;
	public long playUid = 0L;
	/**
	 * Starts empty and may be set to null, which reading, writing and sizing all treat as empty.
	 */
	public TruthActUser[] users = TruthActUser.emptyArray();

	public TruthActInfo() {
		cachedSize = -1;
	}

	@Override
	public TruthActInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					roomId = input.readInt32();
					break;
				case 16:
					seq = input.readInt32();
					break;
				case 24:
					playUid = input.readInt64();
					break;
				case 34: {
					// Counts how many consecutive field-4 records follow, starting with the one
					// whose tag was just read, so the array grows once per run.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
					int i = users == null ? 0 : users.length;
					TruthActUser[] newArray = new TruthActUser[i + length];
					if (i != 0) {
						System.arraycopy(users, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new TruthActUser();
						input.readMessage(newArray[i]);
						// The switch already consumed the first record's tag, so the next tag is
						// read only between records; reading one after the last would swallow the
						// following field's tag.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					users = newArray;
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
		if (seq != 0) {
			output.writeInt32(2, seq);
		}
		if (playUid != 0L) {
			output.writeInt64(3, playUid);
		}
		if (users != null) {
			for (TruthActUser element : users) {
				// Null entries are skipped here and in computeSerializedSize, so the written list
				// can be shorter than users.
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
		if (seq != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, seq);
		}
		if (playUid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(3, playUid);
		}
		if (users != null) {
			for (TruthActUser element : users) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(4, element);
				}
			}
		}
		return size;
	}

	public static TruthActInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new TruthActInfo(), data);
	}
}
