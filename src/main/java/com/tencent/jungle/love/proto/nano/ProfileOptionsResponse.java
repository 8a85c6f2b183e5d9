/*
 * Holds three lists of option strings under fields 1, 2 and 3. mergeFrom appends each run of
 * same-tag strings onto the matching array and keeps what is already there, so merging two replies
 * concatenates their lists. writeTo emits the lists in field order with one tag per string and
 * skips null elements, and computeSerializedSize counts exactly those strings.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to ProfileOptionsRequest: the choices of the profile editor's three pickers (what one is
 * or looks for, the other gender's list, and what for).
 */
public final class ProfileOptionsResponse extends MessageNano {
	/**
	 * Each list starts as the library's shared empty String array; parsing swaps in a fresh array
	 * instead of writing into it.
	 */
	public String[] firstOptions = WireFormatNano.EMPTY_STRING_ARRAY;
	public String[] secondOptions = WireFormatNano.EMPTY_STRING_ARRAY;
	public String[] togetherOptions = WireFormatNano.EMPTY_STRING_ARRAY;

	public ProfileOptionsResponse() {
		cachedSize = -1;
	}

	@Override
	public ProfileOptionsResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					// Looks ahead to count consecutive tag-10 strings and rewinds, so the new
					// array is sized once; e.g. three in a row on an empty list give 3 slots.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = firstOptions == null ? 0 : firstOptions.length;
					String[] newArray = new String[i + length];
					if (i != 0) {
						System.arraycopy(firstOptions, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readString();
						// The tag after the last string is not read here because the outer loop's
						// readTag must see it.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					firstOptions = newArray;
					break;
				}
				case 18: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					int i = secondOptions == null ? 0 : secondOptions.length;
					String[] newArray = new String[i + length];
					if (i != 0) {
						System.arraycopy(secondOptions, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readString();
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					secondOptions = newArray;
					break;
				}
				case 26: {
					// Field 3's run is handled like the other two; only its tag 26 (3*8+2)
					// differs.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					int i = togetherOptions == null ? 0 : togetherOptions.length;
					String[] newArray = new String[i + length];
					if (i != 0) {
						System.arraycopy(togetherOptions, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = input.readString();
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					togetherOptions = newArray;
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
		if (firstOptions != null) {
			for (String element : firstOptions) {
				// A null slot is skipped, so the decoded list can be shorter than the array that
				// was written.
				if (element != null) {
					output.writeString(1, element);
				}
			}
		}
		if (secondOptions != null) {
			for (String element : secondOptions) {
				if (element != null) {
					output.writeString(2, element);
				}
			}
		}
		if (togetherOptions != null) {
			for (String element : togetherOptions) {
				if (element != null) {
					output.writeString(3, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (firstOptions != null) {
			for (String element : firstOptions) {
				if (element != null) {
					// Each string costs its tag byte, a length varint and its UTF-8 bytes, e.g.
					// "yes" costs 5.
					size += CodedOutputByteBufferNano.computeStringSize(1, element);
				}
			}
		}
		if (secondOptions != null) {
			for (String element : secondOptions) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeStringSize(2, element);
				}
			}
		}
		if (togetherOptions != null) {
			for (String element : togetherOptions) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeStringSize(3, element);
				}
			}
		}
		return size;
	}

	public static ProfileOptionsResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ProfileOptionsResponse(), data);
	}
}
