/*
 * Wraps one nested UserLabel, which holds a single boolean under field 1. The outer message
 * creates the label lazily on parse and writes it only when non-null, and UserLabel writes its
 * flag only when true. An absent label and a label with haveRight false therefore read back
 * differently: the first leaves userLabelDTO null, the second gives a non-null label whose flag is
 * false.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to GetFirstChargeGiftRightStatusReq.
 */
public final class GetFirstChargeGiftRightStatusResp extends MessageNano {
	/**
	 * Null when field 1 was absent from the input.
	 */
	public GetFirstChargeGiftRightStatusResp.UserLabel userLabelDTO = null;

	public GetFirstChargeGiftRightStatusResp() {
		cachedSize = -1;
	}

	@Override
	public GetFirstChargeGiftRightStatusResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					// A second label entry merges into the first, so a later true overrides an
					// earlier false, while an entry without the flag leaves it unchanged.
					if (userLabelDTO == null) {
						userLabelDTO = new GetFirstChargeGiftRightStatusResp.UserLabel();
					}
					input.readMessage(userLabelDTO);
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
		if (userLabelDTO != null) {
			output.writeMessage(1, userLabelDTO);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (userLabelDTO != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, userLabelDTO);
		}
		return size;
	}

	/**
	 * The user's first-charge label.
	 */
	public static final class UserLabel extends MessageNano {
		/**
		 * Defaults to false, which is also what a missing field reads as.
		 */
		public boolean haveRight = false;

		public UserLabel() {
			cachedSize = -1;
		}

		@Override
		public UserLabel mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						haveRight = input.readBool();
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
			// Costs two bytes when true and nothing when false.
			if (haveRight) {
				output.writeBool(1, haveRight);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (haveRight) {
				size += CodedOutputByteBufferNano.computeBoolSize(1, haveRight);
			}
			return size;
		}
	}

	/**
	 * A label with haveRight true arrives as tag 10, length 2, then tag 8 and value 1.
	 */
	public static GetFirstChargeGiftRightStatusResp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetFirstChargeGiftRightStatusResp(), data);
	}
}
