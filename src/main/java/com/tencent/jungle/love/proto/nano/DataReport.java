/*
 * Holds a flat report of 23 scalar fields: strings, int32 and int64 values. mergeFrom dispatches
 * on each tag, and writeTo writes every non-default field in field-number order.
 * computeSerializedSize sums the same fields under the same tests. The two methods must stay in
 * step whenever a field is added or renumbered, or the cached size would disagree with the bytes
 * written. Unknown fields are skipped while parsing, so they are lost when the report is written
 * again.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A data report sent to the server (command 5001): action, room, time used and free int/string values, and for the common report the client and device.
 */
public final class DataReport extends MessageNano {
	/**
	 * Every String field here must be non-null, since writeTo and computeSerializedSize call
	 * equals on it. An empty string is omitted from the output.
	 */
	public String action = "";
	public int roomId = 0;
	public long timeConsume = 0L;
	public int int1 = 0;
	public int int2 = 0;
	public int int3 = 0;
	public int int4 = 0;
	/**
	 * int5 is 64-bit and is read and written as int64, unlike int1 to int4.
	 */
	public long int5 = 0L;
	public String str1 = "";
	public String str2 = "";
	public String str3 = "";
	public String str4 = "";
	public String qiqiVersion = "";
	public String shellVersion = "";
	public String sysVersion = "";
	public String model = "";
	public String deviceParam = "";
	public String uuid = "";
	public String screen = "";
	public String fromId = "";
	public int cycle = 0;
	public int dayCycle = 0;
	public String channelId = "";

	public DataReport() {
		cachedSize = -1;
	}

	@Override
	public DataReport mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				// Each case is the field number times 8, plus 2 for strings or 0 for varints. For
				// example, 74 is field 9 as a string, and 64 is field 8 as a varint.
				case 10:
					action = input.readString();
					break;
				case 16:
					roomId = input.readInt32();
					break;
				case 24:
					timeConsume = input.readInt64();
					break;
				case 32:
					int1 = input.readInt32();
					break;
				case 40:
					int2 = input.readInt32();
					break;
				case 48:
					int3 = input.readInt32();
					break;
				case 56:
					int4 = input.readInt32();
					break;
				case 64:
					int5 = input.readInt64();
					break;
				case 74:
					str1 = input.readString();
					break;
				case 82:
					str2 = input.readString();
					break;
				case 90:
					str3 = input.readString();
					break;
				case 98:
					str4 = input.readString();
					break;
				case 106:
					qiqiVersion = input.readString();
					break;
				case 114:
					shellVersion = input.readString();
					break;
				case 122:
					sysVersion = input.readString();
					break;
				// From field 16 on, tags exceed 127 and take two varint bytes. So 130 is field 16
				// length-delimited, and 168 is field 21 as a varint.
				case 130:
					model = input.readString();
					break;
				case 138:
					deviceParam = input.readString();
					break;
				case 146:
					uuid = input.readString();
					break;
				case 154:
					screen = input.readString();
					break;
				case 162:
					fromId = input.readString();
					break;
				case 168:
					cycle = input.readInt32();
					break;
				case 176:
					dayCycle = input.readInt32();
					break;
				case 186:
					channelId = input.readString();
					break;
				// Skips unknown fields. A false return from an end-group tag stops parsing and
				// returns what has been read so far.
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
		// Fields are written in ascending number order, which matches the order of the tests in
		// computeSerializedSize.
		if (!action.equals("")) {
			output.writeString(1, action);
		}
		if (roomId != 0) {
			output.writeInt32(2, roomId);
		}
		if (timeConsume != 0L) {
			output.writeInt64(3, timeConsume);
		}
		if (int1 != 0) {
			output.writeInt32(4, int1);
		}
		if (int2 != 0) {
			output.writeInt32(5, int2);
		}
		if (int3 != 0) {
			output.writeInt32(6, int3);
		}
		if (int4 != 0) {
			output.writeInt32(7, int4);
		}
		if (int5 != 0L) {
			output.writeInt64(8, int5);
		}
		if (!str1.equals("")) {
			output.writeString(9, str1);
		}
		if (!str2.equals("")) {
			output.writeString(10, str2);
		}
		if (!str3.equals("")) {
			output.writeString(11, str3);
		}
		if (!str4.equals("")) {
			output.writeString(12, str4);
		}
		if (!qiqiVersion.equals("")) {
			output.writeString(13, qiqiVersion);
		}
		if (!shellVersion.equals("")) {
			output.writeString(14, shellVersion);
		}
		if (!sysVersion.equals("")) {
			output.writeString(15, sysVersion);
		}
		if (!model.equals("")) {
			output.writeString(16, model);
		}
		if (!deviceParam.equals("")) {
			output.writeString(17, deviceParam);
		}
		if (!uuid.equals("")) {
			output.writeString(18, uuid);
		}
		if (!screen.equals("")) {
			output.writeString(19, screen);
		}
		if (!fromId.equals("")) {
			output.writeString(20, fromId);
		}
		if (cycle != 0) {
			output.writeInt32(21, cycle);
		}
		if (dayCycle != 0) {
			output.writeInt32(22, dayCycle);
		}
		if (!channelId.equals("")) {
			output.writeString(23, channelId);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// Each string adds its tag, a length varint and its UTF-8 bytes. For example, model "abc"
		// costs 2 + 1 + 3 = 6 bytes, because field 16 needs a two-byte tag. A character outside
		// ASCII counts as more than one byte.
		int size = super.computeSerializedSize();
		if (!action.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(1, action);
		}
		if (roomId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, roomId);
		}
		if (timeConsume != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(3, timeConsume);
		}
		if (int1 != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, int1);
		}
		if (int2 != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, int2);
		}
		if (int3 != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, int3);
		}
		if (int4 != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(7, int4);
		}
		if (int5 != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(8, int5);
		}
		if (!str1.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(9, str1);
		}
		if (!str2.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(10, str2);
		}
		if (!str3.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(11, str3);
		}
		if (!str4.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(12, str4);
		}
		if (!qiqiVersion.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(13, qiqiVersion);
		}
		if (!shellVersion.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(14, shellVersion);
		}
		if (!sysVersion.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(15, sysVersion);
		}
		if (!model.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(16, model);
		}
		if (!deviceParam.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(17, deviceParam);
		}
		if (!uuid.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(18, uuid);
		}
		if (!screen.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(19, screen);
		}
		if (!fromId.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(20, fromId);
		}
		// A negative int32, such as a negative cycle, counts as ten varint bytes plus the two-byte
		// tag.
		if (cycle != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(21, cycle);
		}
		if (dayCycle != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(22, dayCycle);
		}
		if (!channelId.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(23, channelId);
		}
		return size;
	}

	/**
	 * Throws InvalidProtocolBufferNanoException if data is malformed or ends mid-field.
	 */
	public static DataReport parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new DataReport(), data);
	}
}
