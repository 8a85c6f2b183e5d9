/*
 * Bundles a RoomInfo, a server time, a started flag, the entering user's UserInfo, a HeaderInfo, a
 * dating mode and an ExtraInfo under wire fields 1 to 7. mergeFrom walks the tags until end of
 * input. It creates each nested message the first time its field appears and merges into that same
 * instance on repeats. writeTo and computeSerializedSize visit the same fields in the same order
 * with the same default checks. They must stay in step, because an enclosing message writes this
 * one's length from the computed size before writing the bytes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push of a room's info on entering: room, dating info, waiting list and the user.
 */
public final class UserInfoPush extends MessageNano {
	/**
	 * Nested message fields start null and stay null if their field is absent from the input, so
	 * readers must check them before use.
	 */
	public RoomInfo roomInfo = null;
	public long serverTime = 0L;
	public boolean started = false;
	public UserInfo userInfo = null;
	public HeaderInfo info = null;
	public int datingMode = 0;
	public ExtraInfo waitingList = null;

	public UserInfoPush() {
		cachedSize = -1;
	}

	@Override
	public UserInfoPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Tag 10 is field 1 length-delimited. readMessage reads the length and parses
				// exactly that many bytes into roomInfo.
				case 10:
					if (roomInfo == null) {
						roomInfo = new RoomInfo();
					}
					input.readMessage(roomInfo);
					break;
				case 16:
					serverTime = input.readInt64();
					break;
				// Tag 24 is field 3 varint (3 << 3). readBool treats any nonzero value as true.
				case 24:
					started = input.readBool();
					break;
				case 34:
					if (userInfo == null) {
						userInfo = new UserInfo();
					}
					input.readMessage(userInfo);
					break;
				case 42:
					if (info == null) {
						info = new HeaderInfo();
					}
					input.readMessage(info);
					break;
				// Tag 48 is field 6 varint (6 << 3); tag 58 below is field 7 length-delimited (7
				// << 3 | 2).
				case 48:
					datingMode = input.readInt32();
					break;
				case 58:
					if (waitingList == null) {
						waitingList = new ExtraInfo();
					}
					input.readMessage(waitingList);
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
		if (roomInfo != null) {
			output.writeMessage(1, roomInfo);
		}
		if (serverTime != 0L) {
			output.writeInt64(2, serverTime);
		}
		// false is the default and is not written, so a false started and a missing one parse the
		// same. A true value costs 2 bytes: tag 24 plus the value 1.
		if (started) {
			output.writeBool(3, started);
		}
		if (userInfo != null) {
			output.writeMessage(4, userInfo);
		}
		if (info != null) {
			output.writeMessage(5, info);
		}
		if (datingMode != 0) {
			output.writeInt32(6, datingMode);
		}
		if (waitingList != null) {
			output.writeMessage(7, waitingList);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (roomInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, roomInfo);
		}
		if (serverTime != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(2, serverTime);
		}
		if (started) {
			size += CodedOutputByteBufferNano.computeBoolSize(3, started);
		}
		if (userInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(4, userInfo);
		}
		if (info != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(5, info);
		}
		if (datingMode != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, datingMode);
		}
		if (waitingList != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(7, waitingList);
		}
		return size;
	}

	public static UserInfoPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserInfoPush(), data);
	}
}
