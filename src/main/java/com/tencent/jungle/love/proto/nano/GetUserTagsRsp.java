/*
 * Encodes and decodes a protobuf-nano message with three repeated UserTag fields: tags at number 1
 * (tag 10), recommendTags at 2 (tag 18) and selectedTags at 3 (tag 26). Each field is parsed the
 * same way: count the adjacent entries with one tag, grow that field's array once, and read each
 * embedded message into a new UserTag. Nothing links the three arrays, so after parsing, a tag in
 * one list is a separate object from any equal tag in another. Output goes field by field in
 * number order, and null slots are skipped both when writing and when sizing.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The user tags: all, recommended and selected.
 */
public final class GetUserTagsRsp extends MessageNano {
	/**
	 * A caller may reassign any of these arrays; null is read as empty on parse and as nothing to
	 * write.
	 */
	public UserTag[] tags = UserTag.emptyArray();
	public UserTag[] recommendTags = UserTag.emptyArray();
	public UserTag[] selectedTags = UserTag.emptyArray();

	public GetUserTagsRsp() {
		cachedSize = -1;
	}

	@Override
	public GetUserTagsRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					// For example, bytes with two tag-10 entries, then one tag-18 entry, then
					// another tag-10 entry give tags length 3 after two separate growths, and
					// recommendTags length 1.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = tags == null ? 0 : tags.length;
					UserTag[] newArray = new UserTag[i + length];
					if (i != 0) {
						System.arraycopy(tags, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new UserTag();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							// Reads the tag separating this entry from the next; without it, the
							// next readMessage would take the tag byte as the length prefix.
							input.readTag();
						}
					}
					tags = newArray;
					break;
				}
				case 18: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					int i = recommendTags == null ? 0 : recommendTags.length;
					UserTag[] newArray = new UserTag[i + length];
					if (i != 0) {
						System.arraycopy(recommendTags, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new UserTag();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					recommendTags = newArray;
					break;
				}
				case 26: {
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					int i = selectedTags == null ? 0 : selectedTags.length;
					UserTag[] newArray = new UserTag[i + length];
					if (i != 0) {
						System.arraycopy(selectedTags, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new UserTag();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					selectedTags = newArray;
					break;
				}
				default:
					// Unknown tags are skipped without being stored; false ends the message on an
					// end-group tag.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (tags != null) {
			for (UserTag element : tags) {
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		if (recommendTags != null) {
			for (UserTag element : recommendTags) {
				if (element != null) {
					output.writeMessage(2, element);
				}
			}
		}
		if (selectedTags != null) {
			for (UserTag element : selectedTags) {
				if (element != null) {
					output.writeMessage(3, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (tags != null) {
			for (UserTag element : tags) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		if (recommendTags != null) {
			for (UserTag element : recommendTags) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, element);
				}
			}
		}
		if (selectedTags != null) {
			for (UserTag element : selectedTags) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(3, element);
				}
			}
		}
		return size;
	}

	public static GetUserTagsRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetUserTagsRsp(), data);
	}
}
