/*
 * Encodes and decodes a protobuf-nano message whose only field, number 1, repeats nested Item
 * messages, and each Item wraps one optional RoomInfo message in its own field 1. Parsing appends
 * consecutive entries to items with one array growth per run. Writing and size computation skip
 * null array slots and a null info alike, so both agree on what is emitted.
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
 * Reply with the info of rooms.
 */
public final class GetRoomInfoRsp extends MessageNano {
	/**
	 * Repeated field 1; a second mergeFrom call appends to it rather than replacing it.
	 */
	public GetRoomInfoRsp.Item[] items = GetRoomInfoRsp.Item.emptyArray();

	public GetRoomInfoRsp() {
		cachedSize = -1;
	}

	@Override
	public GetRoomInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 10: {
					// Sizes the new array by counting the back-to-back field-1 entries ahead; for
					// example, three adjacent entries on an empty array give a length-3 array
					// filled in one pass.
					int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
					int i = items == null ? 0 : items.length;
					GetRoomInfoRsp.Item[] newArray = new GetRoomInfoRsp.Item[i + length];
					if (i != 0) {
						System.arraycopy(items, 0, newArray, 0, i);
					}
					for (; i < newArray.length; i++) {
						newArray[i] = new GetRoomInfoRsp.Item();
						input.readMessage(newArray[i]);
						if (i < newArray.length - 1) {
							input.readTag();
						}
					}
					items = newArray;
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
		if (items != null) {
			for (GetRoomInfoRsp.Item element : items) {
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
		if (items != null) {
			for (GetRoomInfoRsp.Item element : items) {
				if (element != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, element);
				}
			}
		}
		return size;
	}

	/**
	 * The info of one room.
	 */
	public static final class Item extends MessageNano {
		/**
		 * Shared zero-length Item array handed out by emptyArray, created lazily under the
		 * library's lock.
		 */
		private static volatile Item[] cachedArray;
		public RoomInfo info = null;

		public static Item[] emptyArray() {
			if (cachedArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (cachedArray == null) {
						cachedArray = new Item[0];
					}
				}
			}
			return cachedArray;
		}

		public Item() {
			cachedSize = -1;
		}

		@Override
		public Item mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10:
						// A repeated field-1 entry merges into the same RoomInfo instead of
						// replacing it, following protobuf merge rules for embedded messages.
						if (info == null) {
							info = new RoomInfo();
						}
						input.readMessage(info);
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
			// A null info writes nothing; computeSerializedSize applies the same test, so the
			// cached size stays equal to the bytes written.
			if (info != null) {
				output.writeMessage(1, info);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (info != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(1, info);
			}
			return size;
		}
	}

	/**
	 * Malformed or truncated bytes surface as InvalidProtocolBufferNanoException.
	 */
	public static GetRoomInfoRsp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new GetRoomInfoRsp(), data);
	}
}
