/*
 * Encodes and decodes a protobuf-nano message whose field 1 repeats nested PhotoList messages,
 * each carrying a varint uid in field 1 and repeated strings in field 2. mergeFrom reads tags
 * until the input ends, appending each run of same-field entries to the current array. writeTo and
 * computeSerializedSize walk the same fields in the same order and skip the same null elements, so
 * the computed size matches the written bytes. parseFrom is the byte-array entry point and starts
 * from a fresh instance.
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
 * Reply to GetPhotoListReq: one photo list per user.
 */
public final class GetPhotoListRsp extends MessageNano {
	/**
	 * Defaults to a shared zero-length array; the code in this class also treats null as empty.
	 */
	public GetPhotoListRsp.PhotoList[] photoLists = GetPhotoListRsp.PhotoList.emptyArray();

	public GetPhotoListRsp() {
		// -1 marks the serialized size as not yet computed; getSerializedSize fills it from
		// computeSerializedSize.
		cachedSize = -1;
	}

	@Override
	public GetPhotoListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				// readTag returns 0 at the end of the input, which ends the loop normally.
				case 0:
					return this;
				// Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2.
				case 10: {
					// Counts how many field-1 entries follow back to back, so the array grows once
					// per run: with two adjacent entries and three already parsed, length is 2, i
					// starts at 3 and the new array holds 5, with the old three copied in front.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = photoLists == null ? 0 : photoLists.length;
					GetPhotoListRsp.PhotoList[] newArray = new GetPhotoListRsp.PhotoList[i + length];
					if (i != 0) {
						System.arraycopy(photoLists, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new GetPhotoListRsp.PhotoList();
						input.readMessage(newArray[i]);
						// The switch already read the tag for the first element; the tag between
						// elements is consumed here. No tag is read after the last element, so the
						// outer loop reads the next field's tag.
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					photoLists = newArray;
					break;
				}
				default:
					// Unknown fields are skipped; false marks an end-group tag, which ends this
					// message.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (photoLists != null) {
			for (GetPhotoListRsp.PhotoList element : photoLists) {
				if (element != null) {
					output.writeMessage(1, element);
				}
			}
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (photoLists != null) {
			for (GetPhotoListRsp.PhotoList element : photoLists) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		return size;
	}

	/**
	 * The photo ids of one user.
	 */
	public static final class PhotoList extends MessageNano {
		/**
		 * Zero-length array shared by every default PhotoList[] field; volatile plus the lock in
		 * emptyArray makes the lazy creation happen once across threads.
		 */
		private static volatile PhotoList[] cachedArray;
		public long uid = 0L;
		public String[] photoIds = WireFormatNano.EMPTY_STRING_ARRAY;

		public static PhotoList[] emptyArray() {
			if (cachedArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (cachedArray == null) {
						cachedArray = new PhotoList[0];
					}
				}
			}
			return cachedArray;
		}

		public PhotoList() {
			cachedSize = -1;
		}

		@Override
		public PhotoList mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						// Tag 8 is field 1 as a varint; if it appears more than once, the last
						// value read wins.
						uid = input.readInt64();
						break;
					case 18: {
						int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
						int i = photoIds == null ? 0 : photoIds.length;
						String[] newArray = new String[i + length];
						if (i != 0) {
							System.arraycopy(photoIds, 0, newArray, 0, i);
						}
						for (; i < newArray.length; i++) {
							newArray[i] = input.readString();
							if (i < newArray.length - 1) {
								input.readTag();
							}
						}
						photoIds = newArray;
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
			// A zero uid is not written, so on parse an absent field and an explicit 0 both leave
			// uid at 0.
			if (uid != 0L) {
				output.writeInt64(1, uid);
			}
			if (photoIds != null) {
				for (String element : photoIds) {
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
			if (uid != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
			}
			if (photoIds != null) {
				for (String element : photoIds) {
					if (element != null) {
						size += CodedOutputByteBufferNano.computeStringSize(2, element);
					}
				}
			}
			return size;
		}
	}

	public static GetPhotoListRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetPhotoListRsp(), data);
	}
}
