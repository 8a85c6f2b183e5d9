/*
 * Carries one member record as a protobuf nano message: mergeFrom decodes tagged fields from a
 * byte stream into the public fields, writeTo encodes them back, and computeSerializedSize
 * predicts the exact byte count writeTo will produce. Numbers left at 0, empty text and null
 * nested records are skipped on both the write and the size paths, so the two methods must keep
 * identical conditions. The nested MemberExtra and UserSetting records are read and written as
 * length-prefixed sub-messages. emptyArray hands out one shared zero-length array that other
 * messages use as the start value of their MemberInfo lists.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One room member: flags, state, titles, order and extras.
 */
public final class MemberInfo extends MessageNano {
	/**
	 * Built lazily under the library-wide lock; volatile lets the unlocked first check in
	 * emptyArray see a fully built array.
	 */
	private static volatile MemberInfo[] cachedArray;
	public long uid = 0L;
	public int flags = 0;
	public int state = 0;
	public String nickname = "";
	public int sortOrder = 0;
	public String subtitle = "";
	public MemberExtra extra = null;
	public UserSetting userInfo = null;

	public static MemberInfo[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new MemberInfo[0];
				}
			}
		}
		return cachedArray;
	}

	public MemberInfo() {
		// -1 marks that no serialized size has been cached yet.
		cachedSize = -1;
	}

	@Override
	public MemberInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			// Each tag is field number times 8 plus wire type, e.g. 34 = 4*8+2 for the
			// length-delimited nickname; 0 means the input is used up.
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					uid = input.readInt64();
					break;
				case 16:
					flags = input.readInt32();
					break;
				case 24:
					state = input.readInt32();
					break;
				case 34:
					nickname = input.readString();
					break;
				case 40:
					sortOrder = input.readInt32();
					break;
				case 50:
					subtitle = input.readString();
					break;
				case 58:
					// Reusing an existing instance makes a second field-7 entry merge into it
					// rather than replace it.
					if (extra == null) {
						extra = new MemberExtra();
					}
					input.readMessage(extra);
					break;
				case 66:
					if (userInfo == null) {
						userInfo = new UserSetting();
					}
					input.readMessage(userInfo);
					break;
				default:
					// Unknown fields are skipped, not kept, so re-encoding drops them; a false
					// result ends the parse.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (uid != 0L) {
			output.writeInt64(1, uid);
		}
		if (flags != 0) {
			output.writeInt32(2, flags);
		}
		if (state != 0) {
			output.writeInt32(3, state);
		}
		if (!nickname.equals("")) {
			output.writeString(4, nickname);
		}
		if (sortOrder != 0) {
			output.writeInt32(5, sortOrder);
		}
		if (!subtitle.equals("")) {
			output.writeString(6, subtitle);
		}
		if (extra != null) {
			output.writeMessage(7, extra);
		}
		if (userInfo != null) {
			output.writeMessage(8, userInfo);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
		}
		if (flags != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, flags);
		}
		if (state != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, state);
		}
		if (!nickname.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(4, nickname);
		}
		if (sortOrder != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, sortOrder);
		}
		if (!subtitle.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(6, subtitle);
		}
		if (extra != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(7, extra);
		}
		if (userInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(8, userInfo);
		}
		return size;
	}

	public static MemberInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new MemberInfo(), data);
	}
}
