/*
 * Encodes and decodes a protobuf-nano message with three fields: repeated UserBadgeInfo at number
 * 1 (tag 10), repeated BadgeConfig at number 2 (tag 18) and one optional WingConfigList at number
 * 3 (tag 26). mergeFrom dispatches on the tag, appending runs of the repeated fields and merging
 * into a single lazily created wingConfig. writeTo and computeSerializedSize visit the fields in
 * number order and apply the same null checks, so the size cached by the library matches the bytes
 * written.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to GetUserBadgeInfoReq, and the badge and wing configuration.
 */
public final class GetUserBadgeInfoRsp extends MessageNano {
	/**
	 * Both arrays default to shared zero-length arrays and are replaced, never resized in place,
	 * by mergeFrom.
	 */
	public UserBadgeInfo[] userBadges = UserBadgeInfo.emptyArray();
	public BadgeConfig[] badges = BadgeConfig.emptyArray();
	/**
	 * Null means absent: it is not written and adds nothing to the size.
	 */
	public WingConfigList wingConfig = null;

	public GetUserBadgeInfoRsp() {
		cachedSize = -1;
	}

	@Override
	public GetUserBadgeInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					// Existing entries are kept, so merging two encoded replies into one instance
					// concatenates their userBadges.
					int i = userBadges == null ? 0 : userBadges.length;
					UserBadgeInfo[] newArray = new UserBadgeInfo[i + length];
					if (i != 0) {
						System.arraycopy(userBadges, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new UserBadgeInfo();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					userBadges = newArray;
					break;
				}
				case 18: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					int i = badges == null ? 0 : badges.length;
					BadgeConfig[] newArray = new BadgeConfig[i + length];
					if (i != 0) {
						System.arraycopy(badges, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new BadgeConfig();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					badges = newArray;
					break;
				}
				case 26:
					// Repeated field-3 entries merge into one WingConfigList rather than keeping
					// only the last.
					if (wingConfig == null) {
						wingConfig = new WingConfigList();
					}
					input.readMessage(wingConfig);
					break;
				default:
					// Skips fields this class does not know; false means an end-group tag closed
					// the message.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (userBadges != null) {
			for (UserBadgeInfo element : userBadges) {
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		if (badges != null) {
			for (BadgeConfig element : badges) {
				if (element != null) {
					output.writeMessage(2, element);
				}
			}
		}
		if (wingConfig != null) {
			output.writeMessage(3, wingConfig);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (userBadges != null) {
			for (UserBadgeInfo element : userBadges) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		if (badges != null) {
			for (BadgeConfig element : badges) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, element);
				}
			}
		}
		if (wingConfig != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(3, wingConfig);
		}
		return size;
	}

	public static GetUserBadgeInfoRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetUserBadgeInfoRsp(), data);
	}
}
