/*
 * Maps a user profile of numeric and text fields onto the protobuf wire format. mergeFrom switches
 * on tags computed as field*8 plus wire type, with varints for the numbers and length-delimited
 * values for the strings. writeTo emits each field in field-number order only when it differs from
 * 0 or empty text, and computeSerializedSize adds up the same parts so its result matches the
 * bytes writeTo produces.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The profile fields sent at login.
 */
public final class ProfileInfo extends MessageNano {
	public long uid = 0L;
	public String nickname = "";
	public int birthYear = 0;
	public int gender = 0;
	public int bloodType = 0;
	public String country = "";
	public String province = "";
	public String city = "";
	public String hometownCountry = "";
	public String hometownProvince = "";
	public String hometownCity = "";
	/**
	 * Birth month and day sit in fields 12 and 13, apart from birth year in field 3.
	 */
	public int birthMonth = 0;
	public int birthDay = 0;

	public ProfileInfo() {
		cachedSize = -1;
	}

	@Override
	public ProfileInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					// Tag 8 is field 1 as a varint; strings use wire type 2, so nickname in field
					// 2 gives 2*8+2 = 18.
					uid = input.readInt64();
					break;
				case 18:
					nickname = input.readString();
					break;
				case 24:
					birthYear = input.readInt32();
					break;
				case 32:
					gender = input.readInt32();
					break;
				case 40:
					bloodType = input.readInt32();
					break;
				case 50:
					country = input.readString();
					break;
				case 58:
					province = input.readString();
					break;
				case 66:
					city = input.readString();
					break;
				case 74:
					hometownCountry = input.readString();
					break;
				case 82:
					hometownProvince = input.readString();
					break;
				case 90:
					hometownCity = input.readString();
					break;
				// Field 12 as a varint gives 12*8 = 96; field 13 gives 104.
				case 96:
					birthMonth = input.readInt32();
					break;
				case 104:
					birthDay = input.readInt32();
					break;
				default:
					// Tags not listed, including a known field number sent with another wire type,
					// are skipped here and their value lost.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// Zero values are left out, so a profile whose birth year is 0 decodes the same as one
		// where it was never set.
		if (uid != 0L) {
			output.writeInt64(1, uid);
		}
		if (!nickname.equals("")) {
			output.writeString(2, nickname);
		}
		if (birthYear != 0) {
			output.writeInt32(3, birthYear);
		}
		if (gender != 0) {
			output.writeInt32(4, gender);
		}
		if (bloodType != 0) {
			output.writeInt32(5, bloodType);
		}
		if (!country.equals("")) {
			output.writeString(6, country);
		}
		if (!province.equals("")) {
			output.writeString(7, province);
		}
		if (!city.equals("")) {
			output.writeString(8, city);
		}
		if (!hometownCountry.equals("")) {
			output.writeString(9, hometownCountry);
		}
		if (!hometownProvince.equals("")) {
			output.writeString(10, hometownProvince);
		}
		if (!hometownCity.equals("")) {
			output.writeString(11, hometownCity);
		}
		if (birthMonth != 0) {
			output.writeInt32(12, birthMonth);
		}
		if (birthDay != 0) {
			output.writeInt32(13, birthDay);
		}
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// e.g. a profile with only uid 300 and nickname "ab" sizes to 3 + 4 = 7 bytes.
		if (uid != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
		}
		if (!nickname.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
		}
		if (birthYear != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, birthYear);
		}
		if (gender != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, gender);
		}
		if (bloodType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(5, bloodType);
		}
		if (!country.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(6, country);
		}
		if (!province.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(7, province);
		}
		if (!city.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(8, city);
		}
		if (!hometownCountry.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(9, hometownCountry);
		}
		if (!hometownProvince.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(10, hometownProvince);
		}
		if (!hometownCity.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(11, hometownCity);
		}
		if (birthMonth != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(12, birthMonth);
		}
		if (birthDay != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(13, birthDay);
		}
		return size;
	}

	public static ProfileInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ProfileInfo(), data);
	}
}
