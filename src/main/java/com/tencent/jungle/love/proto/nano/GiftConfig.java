/*
 * Encodes and decodes a protobuf-nano message with two repeated embedded fields: GiftTier entries
 * at number 1 (tag 10) and GiftNumberOption entries at number 2 (tag 18). mergeFrom keeps the
 * order in which entries appear within each field and appends to what the instance already holds.
 * writeTo re-emits all tiers first, then all number options, skipping nulls, and
 * computeSerializedSize mirrors that walk.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Gift settings: the view tiers by threshold and the number options.
 */
public final class GiftConfig extends MessageNano {
	/**
	 * Element order is kept as read and written; nothing here sorts or deduplicates entries.
	 */
	public GiftTier[] tiers = GiftTier.emptyArray();
	public GiftNumberOption[] numberOptions = GiftNumberOption.emptyArray();

	public GiftConfig() {
		cachedSize = -1;
	}

	@Override
	public GiftConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = tiers == null ? 0 : tiers.length;
					GiftTier[] newArray = new GiftTier[i + length];
					if (i != 0) {
						System.arraycopy(tiers, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new GiftTier();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					tiers = newArray;
					break;
				}
				case 18: {
					// Counts adjacent tag-18 entries; for example, 4 options on an empty array
					// yield a length-4 array with three readTag calls between them.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					int i = numberOptions == null ? 0 : numberOptions.length;
					GiftNumberOption[] newArray = new GiftNumberOption[i + length];
					if (i != 0) {
						System.arraycopy(numberOptions, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new GiftNumberOption();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					numberOptions = newArray;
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
		if (tiers != null) {
			for (GiftTier element : tiers) {
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		if (numberOptions != null) {
			for (GiftNumberOption element : numberOptions) {
				if (element != null) {
					output.writeMessage(2, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (tiers != null) {
			for (GiftTier element : tiers) {
				if (element != null) {
					// Each entry adds its tag byte, a varint length and the GiftTier's own
					// serialized size.
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		if (numberOptions != null) {
			for (GiftNumberOption element : numberOptions) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, element);
				}
			}
		}
		return size;
	}

	/**
	 * Malformed input ends in InvalidProtocolBufferNanoException instead of a returned partial
	 * config.
	 */
	public static GiftConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GiftConfig(), data);
	}
}
