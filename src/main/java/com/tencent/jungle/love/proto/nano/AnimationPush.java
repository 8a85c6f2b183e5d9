/*
 * Decodes and encodes the url as length-delimited field 1 and ignores any other field on read.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push 4042: an animation to play, by url.
 */
public final class AnimationPush extends MessageNano {
	public String url = "";

	public AnimationPush() {
		cachedSize = -1;
	}

	@Override
	public AnimationPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10:
					url = input.readString();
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
		// An empty url is not written, so it reads back as empty; url must be non-null.
		if (!url.equals("")) {
			output.writeString(1, url);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// For url "abc" this gives 5: one tag byte, one length byte and three UTF-8 bytes;
		// non-ASCII characters take more than one byte each.
		if (!url.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(1, url);
		}
		return size;
	}

	/**
	 * Fields unknown to this class are skipped, not kept, so parsing and then writing back can
	 * shorten the message.
	 */
	public static AnimationPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new AnimationPush(), data);
	}
}
