/*
 * Encodes and decodes a protobuf-nano message holding an int32 totalCount at field 1 (tag 8) and
 * repeated strings at field 2 (tag 18). totalCount is a separate number from the questions array,
 * and nothing here ties it to the array's length. Parsing appends runs of adjacent string entries;
 * writing emits totalCount first unless it is zero, then each non-null string.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply to GetTruthQuestionsReq: the number of stock questions and the page.
 */
public final class GetTruthQuestionsRsp extends MessageNano {
	public int totalCount = 0;
	public String[] questions = WireFormatNano.EMPTY_STRING_ARRAY;

	public GetTruthQuestionsRsp() {
		cachedSize = -1;
	}

	@Override
	public GetTruthQuestionsRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					totalCount = input.readInt32();
					break;
				case 18: {
					// Counts adjacent tag-18 entries so strings are appended with one array
					// growth; for example, two existing strings plus three new entries give a
					// length-5 array.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
					int i = questions == null ? 0 : questions.length;
					String[] newArray = new String[i + length];
					if (i != 0) {
						System.arraycopy(questions, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						// Reads one length-prefixed UTF-8 string.
						newArray[i] = input.readString();
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					questions = newArray;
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
		if (totalCount != 0) {
			output.writeInt32(1, totalCount);
		}
		if (questions != null) {
			for (String element : questions) {
				// Null slots are dropped both on write and in the size sum, so a parsed copy comes
				// back shorter by the number of nulls.
				if (element != null) {
					output.writeString(2, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (totalCount != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, totalCount);
		}
		if (questions != null) {
			for (String element : questions) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeStringSize(2, element);
				}
			}
		}
		return size;
	}

	public static GetTruthQuestionsRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetTruthQuestionsRsp(), data);
	}
}
