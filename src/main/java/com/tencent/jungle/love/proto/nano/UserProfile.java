/*
 * Holds one user's profile as 72 wire fields, numbered 1 and 3 to 73, mixing int32, int64, bool,
 * string and nested message values. It also nests the VerifyInfo, VerifyDetail, VerifyBadge and
 * Relation messages. mergeFrom dispatches each tag to its field and stops at tag 0. writeTo and
 * computeSerializedSize walk the fields in field-number order with identical default checks, and
 * the size must equal the bytes written, because an enclosing message prefixes this one with that
 * length. equals and hashCode cover every field, and emptyArray supplies the shared default for
 * arrays of profiles such as UserInfoResponse.profiles.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * A user's profile.
 */
public final class UserProfile extends MessageNano {
	/**
	 * One zero-length array is shared by every caller of emptyArray. Having no slots, it can be
	 * handed out repeatedly, and volatile lets the double-checked lock publish it fully built.
	 */
	private static volatile UserProfile[] cachedArray;
	public long userId = 0L;
	/**
	 * Numbering jumps from userId (field 1) to nickname (field 3). Nothing reads or writes field
	 * 2, so a field 2 on the wire falls to the default branch and is skipped.
	 */
	public String nickname = "";
	public int gender = 0;
	public String avatar = "";
	public int profileType = 0;
	public boolean complete = false;
	/**
	 * Nested messages such as setting stay null until their field is parsed or set by hand. A null
	 * one is left off the wire.
	 */
	public UserSetting setting = null;
	public int birthYear = 0;
	public int birthMonth = 0;
	public int birthDay = 0;
	public int verifyLevel = 0;
	public String province = "";
	public String city = "";
	public String district = "";
	public int height = 0;
	public int weight = 0;
	public String raceName = "";
	public String raceAlias = "";
	public String raceTitle = "";
	public long score = 0L;
	public String bio = "";
	public String hobby = "";
	public String motto = "";
	public int age = 0;
	public int sourceType = 0;
	public int status = 0;
	/**
	 * presence (field 28) and tag (field 36) are separate UserTag values. Likewise option,
	 * hometown and location are three independent UserOption fields, numbered 30, 50 and 51.
	 */
	public UserTag presence = null;
	public UserPrivilege privilege = null;
	public UserOption option = null;
	public int heightUnit = 0;
	public int weightUnit = 0;
	public String locale = "";
	public int visibility = 0;
	/**
	 * lastLoginTime (field 35) and lastLogin (field 53) are distinct int64 fields, and parsing one
	 * never touches the other.
	 */
	public long lastLoginTime = 0L;
	public UserTag tag = null;
	public String signature = "";
	public int bloodType = 0;
	public int channelId = 0;
	public int sourceId = 0;
	public boolean flagged = false;
	public String schoolName = "";
	public String companyName = "";
	public String jobTitle = "";
	public int constellation = 0;
	public long registerTime = 0L;
	public int education = 0;
	public int profession = 0;
	public int income = 0;
	public UserOption hometown = null;
	public UserOption location = null;
	public long timestamp = 0L;
	public long lastLogin = 0L;
	public int level = 0;
	public int type = 0;
	/**
	 * verifyInfo nests three deep: VerifyInfo holds a VerifyDetail, which holds a VerifyBadge.
	 * Each stays null until its own bytes arrive.
	 */
	public UserProfile.VerifyInfo verifyInfo = null;
	public long fansCount = 0L;
	public long giftCount = 0L;
	public long shortId = 0L;
	public String wantText = "";
	public String seekerDesc = "";
	public String seekTarget = "";
	public String seekPurpose = "";
	public String firstTag = "";
	public String secondTag = "";
	public String thirdTag = "";
	public int nobilityLevel = 0;
	public boolean nobilityState = false;
	public String nobilityName = "";
	public int nobilityBeginTime = 0;
	public int nobilityEndTime = 0;
	public int nameChangeFlag = 0;
	public UserProfile.Relation relation = null;

	/**
	 * The unlocked null check skips the lock once the array exists. The re-check under
	 * InternalNano's shared lock keeps two racing threads from each creating an array.
	 */
	public static UserProfile[] emptyArray() {
		if (cachedArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (cachedArray == null) {
					cachedArray = new UserProfile[0];
				}
			}
		}
		return cachedArray;
	}

	public UserProfile() {
		// -1 means no size has been computed yet; MessageNano computes and stores the size on
		// first use.
		cachedSize = -1;
	}

	@Override
	public UserProfile mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			// This local tag shadows the tag field for the whole switch, which is why field 36
			// below is reached through this.tag. Each tag is field number << 3 | wire type, with 0
			// for varints and 2 for length-delimited data. So tag 8 is field 1 varint and tag 26
			// is field 3 length-delimited.
			int tag = input.readTag();
			switch (tag) {
				case 0:
					// readTag returns 0 at the end of the input, which is the normal way parsing
					// finishes.
					return this;
				case 8:
					userId = input.readInt64();
					break;
				case 26:
					nickname = input.readString();
					break;
				case 32:
					gender = input.readInt32();
					break;
				case 42:
					avatar = input.readString();
					break;
				case 48:
					profileType = input.readInt32();
					break;
				case 56:
					complete = input.readBool();
					break;
				// Tag 66 is field 8 (8 << 3 | 2). An existing setting is reused, so a second field
				// 8 merges into the first instead of replacing it.
				case 66:
					if (setting == null) {
						setting = new UserSetting();
					}
					input.readMessage(setting);
					break;
				case 72:
					birthYear = input.readInt32();
					break;
				case 80:
					birthMonth = input.readInt32();
					break;
				case 88:
					birthDay = input.readInt32();
					break;
				case 96:
					verifyLevel = input.readInt32();
					break;
				case 106:
					province = input.readString();
					break;
				case 114:
					city = input.readString();
					break;
				case 122:
					district = input.readString();
					break;
				// Tag 128 is field 16 varint (16 << 3). From field 16 upward, the tag itself no
				// longer fits in one byte and takes two varint bytes.
				case 128:
					height = input.readInt32();
					break;
				case 136:
					weight = input.readInt32();
					break;
				case 146:
					raceName = input.readString();
					break;
				case 154:
					raceAlias = input.readString();
					break;
				case 162:
					raceTitle = input.readString();
					break;
				case 168:
					score = input.readInt64();
					break;
				case 178:
					bio = input.readString();
					break;
				case 186:
					hobby = input.readString();
					break;
				case 194:
					motto = input.readString();
					break;
				case 200:
					age = input.readInt32();
					break;
				case 208:
					sourceType = input.readInt32();
					break;
				case 216:
					status = input.readInt32();
					break;
				case 226:
					if (presence == null) {
						presence = new UserTag();
					}
					input.readMessage(presence);
					break;
				case 234:
					if (privilege == null) {
						privilege = new UserPrivilege();
					}
					input.readMessage(privilege);
					break;
				case 242:
					if (option == null) {
						option = new UserOption();
					}
					input.readMessage(option);
					break;
				case 248:
					heightUnit = input.readInt32();
					break;
				case 256:
					weightUnit = input.readInt32();
					break;
				case 266:
					locale = input.readString();
					break;
				case 272:
					visibility = input.readInt32();
					break;
				case 280:
					lastLoginTime = input.readInt64();
					break;
				case 290:
					// Written as this.tag because the local int tag hides the UserTag field. Tag
					// 290 is field 36 (36 << 3 | 2), and an existing UserTag is merged into.
					if (this.tag == null) {
						this.tag = new UserTag();
					}
					input.readMessage(this.tag);
					break;
				case 298:
					signature = input.readString();
					break;
				// Tag 304 is field 38 (38 << 3). bloodType, channelId and sourceId are read as
				// plain int32 values with no range check, so any int32 is kept as sent.
				case 304:
					bloodType = input.readInt32();
					break;
				case 312:
					channelId = input.readInt32();
					break;
				case 320:
					sourceId = input.readInt32();
					break;
				case 328:
					flagged = input.readBool();
					break;
				case 338:
					schoolName = input.readString();
					break;
				case 346:
					companyName = input.readString();
					break;
				case 354:
					jobTitle = input.readString();
					break;
				case 360:
					constellation = input.readInt32();
					break;
				case 368:
					registerTime = input.readInt64();
					break;
				case 376:
					education = input.readInt32();
					break;
				case 384:
					profession = input.readInt32();
					break;
				case 392:
					income = input.readInt32();
					break;
				// Tag 402 is field 50. hometown and location (tag 410, field 51) each get their
				// own UserOption, which is reused if it is already present.
				case 402:
					if (hometown == null) {
						hometown = new UserOption();
					}
					input.readMessage(hometown);
					break;
				case 410:
					if (location == null) {
						location = new UserOption();
					}
					input.readMessage(location);
					break;
				// Tags 416 and 424 are fields 52 and 53, both int64 varints; readInt64 keeps the
				// full 64-bit value.
				case 416:
					timestamp = input.readInt64();
					break;
				case 424:
					lastLogin = input.readInt64();
					break;
				case 432:
					level = input.readInt32();
					break;
				case 440:
					type = input.readInt32();
					break;
				// Tag 450 is field 56. readMessage parses the VerifyInfo, whose own mergeFrom
				// parses its detail, which in turn parses its badge.
				case 450:
					if (verifyInfo == null) {
						verifyInfo = new UserProfile.VerifyInfo();
					}
					input.readMessage(verifyInfo);
					break;
				case 456:
					fansCount = input.readInt64();
					break;
				case 464:
					giftCount = input.readInt64();
					break;
				case 472:
					shortId = input.readInt64();
					break;
				// Tags 482 to 530 rise by 8, one for each string field from 60 to 66, all with
				// wire type 2.
				case 482:
					wantText = input.readString();
					break;
				case 490:
					seekerDesc = input.readString();
					break;
				case 498:
					seekTarget = input.readString();
					break;
				case 506:
					seekPurpose = input.readString();
					break;
				case 514:
					firstTag = input.readString();
					break;
				case 522:
					secondTag = input.readString();
					break;
				case 530:
					thirdTag = input.readString();
					break;
				case 536:
					nobilityLevel = input.readInt32();
					break;
				// Tag 544 is field 68, read as a bool; any nonzero varint gives true.
				case 544:
					nobilityState = input.readBool();
					break;
				case 554:
					nobilityName = input.readString();
					break;
				case 560:
					nobilityBeginTime = input.readInt32();
					break;
				case 568:
					nobilityEndTime = input.readInt32();
					break;
				case 576:
					nameChangeFlag = input.readInt32();
					break;
				// Tag 586 is field 73 (73 << 3 | 2), the highest field here. An existing relation
				// is merged into rather than replaced.
				case 586:
					if (relation == null) {
						relation = new UserProfile.Relation();
					}
					input.readMessage(relation);
					break;
				default:
					// Any tag not matched above, field 2 included, is skipped and not stored, so
					// re-serializing the profile drops it. A false return means an end-group tag,
					// and parsing stops there.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
					break;
			}
		}
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// Fields go out in ascending field number, each one only when it differs from its default,
		// so an all-default profile writes nothing.
		if (userId != 0L) {
			output.writeInt64(1, userId);
		}
		// String fields must be non-null here, since equals is called on each one. An empty string
		// is omitted, so "" and an absent field read back the same.
		if (!nickname.equals("")) {
			output.writeString(3, nickname);
		}
		if (gender != 0) {
			output.writeInt32(4, gender);
		}
		if (!avatar.equals("")) {
			output.writeString(5, avatar);
		}
		if (profileType != 0) {
			output.writeInt32(6, profileType);
		}
		// Only true is written, as tag 56 plus the value 1, for 2 bytes; false is the default and
		// costs nothing.
		if (complete) {
			output.writeBool(7, complete);
		}
		if (setting != null) {
			output.writeMessage(8, setting);
		}
		if (birthYear != 0) {
			output.writeInt32(9, birthYear);
		}
		if (birthMonth != 0) {
			output.writeInt32(10, birthMonth);
		}
		if (birthDay != 0) {
			output.writeInt32(11, birthDay);
		}
		if (verifyLevel != 0) {
			output.writeInt32(12, verifyLevel);
		}
		if (!province.equals("")) {
			output.writeString(13, province);
		}
		if (!city.equals("")) {
			output.writeString(14, city);
		}
		if (!district.equals("")) {
			output.writeString(15, district);
		}
		if (height != 0) {
			output.writeInt32(16, height);
		}
		if (weight != 0) {
			output.writeInt32(17, weight);
		}
		if (!raceName.equals("")) {
			output.writeString(18, raceName);
		}
		if (!raceAlias.equals("")) {
			output.writeString(19, raceAlias);
		}
		if (!raceTitle.equals("")) {
			output.writeString(20, raceTitle);
		}
		if (score != 0L) {
			output.writeInt64(21, score);
		}
		if (!bio.equals("")) {
			output.writeString(22, bio);
		}
		if (!hobby.equals("")) {
			output.writeString(23, hobby);
		}
		if (!motto.equals("")) {
			output.writeString(24, motto);
		}
		if (age != 0) {
			output.writeInt32(25, age);
		}
		if (sourceType != 0) {
			output.writeInt32(26, sourceType);
		}
		if (status != 0) {
			output.writeInt32(27, status);
		}
		if (presence != null) {
			output.writeMessage(28, presence);
		}
		if (privilege != null) {
			output.writeMessage(29, privilege);
		}
		if (option != null) {
			output.writeMessage(30, option);
		}
		if (heightUnit != 0) {
			output.writeInt32(31, heightUnit);
		}
		if (weightUnit != 0) {
			output.writeInt32(32, weightUnit);
		}
		if (!locale.equals("")) {
			output.writeString(33, locale);
		}
		if (visibility != 0) {
			output.writeInt32(34, visibility);
		}
		if (lastLoginTime != 0L) {
			output.writeInt64(35, lastLoginTime);
		}
		// No local named tag exists in this method, so tag here is the UserTag field written as
		// field 36.
		if (tag != null) {
			output.writeMessage(36, tag);
		}
		if (!signature.equals("")) {
			output.writeString(37, signature);
		}
		if (bloodType != 0) {
			output.writeInt32(38, bloodType);
		}
		if (channelId != 0) {
			output.writeInt32(39, channelId);
		}
		if (sourceId != 0) {
			output.writeInt32(40, sourceId);
		}
		if (flagged) {
			output.writeBool(41, flagged);
		}
		if (!schoolName.equals("")) {
			output.writeString(42, schoolName);
		}
		if (!companyName.equals("")) {
			output.writeString(43, companyName);
		}
		if (!jobTitle.equals("")) {
			output.writeString(44, jobTitle);
		}
		if (constellation != 0) {
			output.writeInt32(45, constellation);
		}
		if (registerTime != 0L) {
			output.writeInt64(46, registerTime);
		}
		if (education != 0) {
			output.writeInt32(47, education);
		}
		if (profession != 0) {
			output.writeInt32(48, profession);
		}
		if (income != 0) {
			output.writeInt32(49, income);
		}
		if (hometown != null) {
			output.writeMessage(50, hometown);
		}
		if (location != null) {
			output.writeMessage(51, location);
		}
		if (timestamp != 0L) {
			output.writeInt64(52, timestamp);
		}
		// timestamp and lastLogin are written separately, so a zero in one leaves out only that
		// field.
		if (lastLogin != 0L) {
			output.writeInt64(53, lastLogin);
		}
		if (level != 0) {
			output.writeInt32(54, level);
		}
		if (type != 0) {
			output.writeInt32(55, type);
		}
		if (verifyInfo != null) {
			output.writeMessage(56, verifyInfo);
		}
		// int64 counts and ids are varints of 1 to 10 bytes, and a negative value always takes all
		// 10.
		if (fansCount != 0L) {
			output.writeInt64(57, fansCount);
		}
		if (giftCount != 0L) {
			output.writeInt64(58, giftCount);
		}
		if (shortId != 0L) {
			output.writeInt64(59, shortId);
		}
		if (!wantText.equals("")) {
			output.writeString(60, wantText);
		}
		if (!seekerDesc.equals("")) {
			output.writeString(61, seekerDesc);
		}
		if (!seekTarget.equals("")) {
			output.writeString(62, seekTarget);
		}
		if (!seekPurpose.equals("")) {
			output.writeString(63, seekPurpose);
		}
		if (!firstTag.equals("")) {
			output.writeString(64, firstTag);
		}
		if (!secondTag.equals("")) {
			output.writeString(65, secondTag);
		}
		if (!thirdTag.equals("")) {
			output.writeString(66, thirdTag);
		}
		if (nobilityLevel != 0) {
			output.writeInt32(67, nobilityLevel);
		}
		if (nobilityState) {
			output.writeBool(68, nobilityState);
		}
		if (!nobilityName.equals("")) {
			output.writeString(69, nobilityName);
		}
		if (nobilityBeginTime != 0) {
			output.writeInt32(70, nobilityBeginTime);
		}
		if (nobilityEndTime != 0) {
			output.writeInt32(71, nobilityEndTime);
		}
		if (nameChangeFlag != 0) {
			output.writeInt32(72, nameChangeFlag);
		}
		if (relation != null) {
			output.writeMessage(73, relation);
		}
		// MessageNano's own writeTo adds nothing, so the bytes written are exactly those above.
		super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
		// MessageNano's base size is 0. Each branch below must match its writeTo counterpart in
		// condition and field number; otherwise the length an enclosing message writes disagrees
		// with the bytes that follow.
		int size = super.computeSerializedSize();
		if (userId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, userId);
		}
		if (!nickname.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(3, nickname);
		}
		if (gender != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(4, gender);
		}
		if (!avatar.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(5, avatar);
		}
		if (profileType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, profileType);
		}
		if (complete) {
			size += CodedOutputByteBufferNano.computeBoolSize(7, complete);
		}
		if (setting != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(8, setting);
		}
		if (birthYear != 0) {
			// Example: birthYear 1990 adds 1 tag byte (72) plus 2 varint bytes, since 1990 lies
			// between 128 and 16383, for 3 bytes in all.
			size += CodedOutputByteBufferNano.computeInt32Size(9, birthYear);
		}
		if (birthMonth != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(10, birthMonth);
		}
		if (birthDay != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(11, birthDay);
		}
		if (verifyLevel != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(12, verifyLevel);
		}
		if (!province.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(13, province);
		}
		if (!city.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(14, city);
		}
		if (!district.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(15, district);
		}
		// Example: height 170 in field 16 adds a 2-byte tag plus a 2-byte varint, 4 bytes, where
		// the same value in field 15 or below would take 3.
		if (height != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(16, height);
		}
		if (weight != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(17, weight);
		}
		if (!raceName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(18, raceName);
		}
		if (!raceAlias.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(19, raceAlias);
		}
		if (!raceTitle.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(20, raceTitle);
		}
		// Example: score 300 in field 21 adds a 2-byte tag (168 is above 127) plus a 2-byte
		// varint, 4 bytes.
		if (score != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(21, score);
		}
		if (!bio.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(22, bio);
		}
		if (!hobby.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(23, hobby);
		}
		if (!motto.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(24, motto);
		}
		if (age != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(25, age);
		}
		if (sourceType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(26, sourceType);
		}
		if (status != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(27, status);
		}
		if (presence != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(28, presence);
		}
		if (privilege != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(29, privilege);
		}
		if (option != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(30, option);
		}
		if (heightUnit != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(31, heightUnit);
		}
		if (weightUnit != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(32, weightUnit);
		}
		if (!locale.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(33, locale);
		}
		if (visibility != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(34, visibility);
		}
		if (lastLoginTime != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(35, lastLoginTime);
		}
		if (tag != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(36, tag);
		}
		if (!signature.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(37, signature);
		}
		if (bloodType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(38, bloodType);
		}
		if (channelId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(39, channelId);
		}
		if (sourceId != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(40, sourceId);
		}
		if (flagged) {
			size += CodedOutputByteBufferNano.computeBoolSize(41, flagged);
		}
		if (!schoolName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(42, schoolName);
		}
		if (!companyName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(43, companyName);
		}
		if (!jobTitle.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(44, jobTitle);
		}
		if (constellation != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(45, constellation);
		}
		if (registerTime != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(46, registerTime);
		}
		if (education != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(47, education);
		}
		if (profession != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(48, profession);
		}
		if (income != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(49, income);
		}
		if (hometown != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(50, hometown);
		}
		if (location != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(51, location);
		}
		if (timestamp != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(52, timestamp);
		}
		if (lastLogin != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(53, lastLogin);
		}
		if (level != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(54, level);
		}
		if (type != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(55, type);
		}
		if (verifyInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(56, verifyInfo);
		}
		if (fansCount != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(57, fansCount);
		}
		if (giftCount != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(58, giftCount);
		}
		if (shortId != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(59, shortId);
		}
		if (!wantText.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(60, wantText);
		}
		if (!seekerDesc.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(61, seekerDesc);
		}
		if (!seekTarget.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(62, seekTarget);
		}
		if (!seekPurpose.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(63, seekPurpose);
		}
		if (!firstTag.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(64, firstTag);
		}
		if (!secondTag.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(65, secondTag);
		}
		if (!thirdTag.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(66, thirdTag);
		}
		if (nobilityLevel != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(67, nobilityLevel);
		}
		if (nobilityState) {
			size += CodedOutputByteBufferNano.computeBoolSize(68, nobilityState);
		}
		if (!nobilityName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(69, nobilityName);
		}
		if (nobilityBeginTime != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(70, nobilityBeginTime);
		}
		if (nobilityEndTime != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(71, nobilityEndTime);
		}
		if (nameChangeFlag != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(72, nameChangeFlag);
		}
		// relation adds its 2-byte tag, a length varint and the Relation's own size. A Relation
		// with default values still adds 3 bytes.
		if (relation != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(73, relation);
		}
		return size;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof UserProfile)) {
			return false;
		}
		UserProfile other = (UserProfile) o;
		// Primitives compare with ==. Strings and nested messages use their own equals, with a
		// null check on each side, so a null field equals only another null field.
		return userId == other.userId
				&& (nickname == null ? other.nickname == null : nickname.equals(other.nickname))
				&& gender == other.gender
				&& (avatar == null ? other.avatar == null : avatar.equals(other.avatar))
				&& profileType == other.profileType
				&& complete == other.complete
				&& (setting == null ? other.setting == null : setting.equals(other.setting))
				&& birthYear == other.birthYear
				&& birthMonth == other.birthMonth
				&& birthDay == other.birthDay
				&& verifyLevel == other.verifyLevel
				&& (province == null ? other.province == null : province.equals(other.province))
				&& (city == null ? other.city == null : city.equals(other.city))
				&& (district == null ? other.district == null : district.equals(other.district))
				&& height == other.height
				&& weight == other.weight
				&& (raceName == null ? other.raceName == null : raceName.equals(other.raceName))
				&& (raceAlias == null ? other.raceAlias == null : raceAlias.equals(other.raceAlias))
				&& (raceTitle == null ? other.raceTitle == null : raceTitle.equals(other.raceTitle))
				&& score == other.score
				&& (bio == null ? other.bio == null : bio.equals(other.bio))
				&& (hobby == null ? other.hobby == null : hobby.equals(other.hobby))
				&& (motto == null ? other.motto == null : motto.equals(other.motto))
				&& age == other.age
				&& sourceType == other.sourceType
				&& status == other.status
				&& (presence == null ? other.presence == null : presence.equals(other.presence))
				&& (privilege == null ? other.privilege == null : privilege.equals(other.privilege))
				&& (option == null ? other.option == null : option.equals(other.option))
				&& heightUnit == other.heightUnit
				&& weightUnit == other.weightUnit
				&& (locale == null ? other.locale == null : locale.equals(other.locale))
				&& visibility == other.visibility
				&& lastLoginTime == other.lastLoginTime
				&& (tag == null ? other.tag == null : tag.equals(other.tag))
				&& (signature == null ? other.signature == null : signature.equals(other.signature))
				&& bloodType == other.bloodType
				&& channelId == other.channelId
				&& sourceId == other.sourceId
				&& flagged == other.flagged
				&& (schoolName == null ? other.schoolName == null : schoolName.equals(other.schoolName))
				&& (companyName == null ? other.companyName == null : companyName.equals(other.companyName))
				&& (jobTitle == null ? other.jobTitle == null : jobTitle.equals(other.jobTitle))
				&& constellation == other.constellation
				&& registerTime == other.registerTime
				&& education == other.education
				&& profession == other.profession
				&& income == other.income
				&& (hometown == null ? other.hometown == null : hometown.equals(other.hometown))
				&& (location == null ? other.location == null : location.equals(other.location))
				&& timestamp == other.timestamp
				&& lastLogin == other.lastLogin
				&& level == other.level
				&& type == other.type
				&& (verifyInfo == null ? other.verifyInfo == null : verifyInfo.equals(other.verifyInfo))
				&& fansCount == other.fansCount
				&& giftCount == other.giftCount
				&& shortId == other.shortId
				&& (wantText == null ? other.wantText == null : wantText.equals(other.wantText))
				&& (seekerDesc == null ? other.seekerDesc == null : seekerDesc.equals(other.seekerDesc))
				&& (seekTarget == null ? other.seekTarget == null : seekTarget.equals(other.seekTarget))
				&& (seekPurpose == null ? other.seekPurpose == null : seekPurpose.equals(other.seekPurpose))
				&& (firstTag == null ? other.firstTag == null : firstTag.equals(other.firstTag))
				&& (secondTag == null ? other.secondTag == null : secondTag.equals(other.secondTag))
				&& (thirdTag == null ? other.thirdTag == null : thirdTag.equals(other.thirdTag))
				&& nobilityLevel == other.nobilityLevel
				&& nobilityState == other.nobilityState
				&& (nobilityName == null ? other.nobilityName == null : nobilityName.equals(other.nobilityName))
				&& nobilityBeginTime == other.nobilityBeginTime
				&& nobilityEndTime == other.nobilityEndTime
				&& nameChangeFlag == other.nameChangeFlag
				&& (relation == null ? other.relation == null : relation.equals(other.relation));
	}

	@Override
	public int hashCode() {
		// Hashes the same 72 fields as equals, in declaration order, each boxed into an Object
		// array. Changing any field can change the hash, so a profile should not be modified while
		// it sits in a hash-based collection.
		return Arrays.deepHashCode(new Object[] {userId, nickname, gender, avatar, profileType, complete, setting, birthYear, birthMonth, birthDay, verifyLevel, province, city, district, height, weight, raceName, raceAlias, raceTitle, score, bio, hobby, motto, age, sourceType, status, presence, privilege, option, heightUnit, weightUnit, locale, visibility, lastLoginTime, tag, signature, bloodType, channelId, sourceId, flagged, schoolName, companyName, jobTitle, constellation, registerTime, education, profession, income, hometown, location, timestamp, lastLogin, level, type, verifyInfo, fansCount, giftCount, shortId, wantText, seekerDesc, seekTarget, seekPurpose, firstTag, secondTag, thirdTag, nobilityLevel, nobilityState, nobilityName, nobilityBeginTime, nobilityEndTime, nameChangeFlag, relation});
	}

	/**
	 * A user's verification.
	 */
	public static final class VerifyInfo extends MessageNano {
		/**
		 * detail stays null until a field 1 arrives, and equality compares it with VerifyDetail's
		 * field-by-field equals.
		 */
		public UserProfile.VerifyDetail detail = null;

		public VerifyInfo() {
			cachedSize = -1;
		}

		@Override
		public VerifyInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10:
						// Tag 10 is field 1 length-delimited. An existing detail is reused, so
						// repeated field 1 data merges into it.
						if (detail == null) {
							detail = new UserProfile.VerifyDetail();
						}
						input.readMessage(detail);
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
			// A non-null detail is written even when all its fields are defaults, as 2 bytes: tag
			// 10 and a zero length.
			if (detail != null) {
				output.writeMessage(1, detail);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (detail != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(1, detail);
			}
			return size;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof VerifyInfo)) {
				return false;
			}
			VerifyInfo other = (VerifyInfo) o;
			// Two VerifyInfo objects are equal when both details are null or the details are equal
			// by VerifyDetail.equals.
			return (detail == null ? other.detail == null : detail.equals(other.detail));
		}

		@Override
		public int hashCode() {
			// With one element, deepHashCode gives 31 plus the detail's hash, or exactly 31 when
			// detail is null.
			return Arrays.deepHashCode(new Object[] {detail});
		}
	}

	/**
	 * The verification state (1 = verified), type, reason, level and badge.
	 */
	public static final class VerifyDetail extends MessageNano {
		/**
		 * state is field 1, type field 2, reason field 3, level field 4 and badge field 5. Each
		 * scalar is written only when it is nonzero or non-empty.
		 */
		public int state = 0;
		public int type = 0;
		public String reason = "";
		public int level = 0;
		public UserProfile.VerifyBadge badge = null;

		public VerifyDetail() {
			cachedSize = -1;
		}

		@Override
		public VerifyDetail mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						state = input.readInt32();
						break;
					case 16:
						type = input.readInt32();
						break;
					// Tag 26 is field 3, the length-delimited reason string; tag 42 below is field
					// 5, the nested badge.
					case 26:
						reason = input.readString();
						break;
					case 32:
						level = input.readInt32();
						break;
					case 42:
						if (badge == null) {
							badge = new UserProfile.VerifyBadge();
						}
						input.readMessage(badge);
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
			if (state != 0) {
				output.writeInt32(1, state);
			}
			if (type != 0) {
				output.writeInt32(2, type);
			}
			// reason must be non-null when writing or sizing, since equals is called on it.
			if (!reason.equals("")) {
				output.writeString(3, reason);
			}
			if (level != 0) {
				output.writeInt32(4, level);
			}
			// badge is written whenever it is non-null, so a VerifyBadge with value 0 still costs
			// 2 bytes here even though its own body is empty.
			if (badge != null) {
				output.writeMessage(5, badge);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (state != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, state);
			}
			if (type != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, type);
			}
			if (!reason.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(3, reason);
			}
			if (level != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(4, level);
			}
			if (badge != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(5, badge);
			}
			return size;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof VerifyDetail)) {
				return false;
			}
			VerifyDetail other = (VerifyDetail) o;
			// Compares all five fields; reason and badge each accept null on both sides.
			return state == other.state
					&& type == other.type
					&& (reason == null ? other.reason == null : reason.equals(other.reason))
					&& level == other.level
					&& (badge == null ? other.badge == null : badge.equals(other.badge));
		}

		@Override
		public int hashCode() {
			return Arrays.deepHashCode(new Object[] {state, type, reason, level, badge});
		}
	}

	/**
	 * The badge of a verification.
	 */
	public static final class VerifyBadge extends MessageNano {
		/**
		 * value is the only field, wire field 1, encoded as an int32 varint.
		 */
		public int value = 0;

		public VerifyBadge() {
			cachedSize = -1;
		}

		@Override
		public VerifyBadge mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						value = input.readInt32();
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
			// A zero value writes nothing, so a VerifyBadge holding 0 has a serialized size of 0.
			if (value != 0) {
				output.writeInt32(1, value);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (value != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, value);
			}
			return size;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof VerifyBadge)) {
				return false;
			}
			VerifyBadge other = (VerifyBadge) o;
			return value == other.value;
		}

		@Override
		public int hashCode() {
			// An Integer hashes to its own value, so value 5 gives 31 * 1 + 5 = 36.
			return Arrays.deepHashCode(new Object[] {value});
		}
	}

	/**
	 * How the asking user stands to this user: whether he follows the user, and how much he
	 * adores the user.
	 */
	public static final class Relation extends MessageNano {
		/**
		 * isSubscribe is wire field 1 and adoreCount is field 2, both varints.
		 */
		public boolean isSubscribe = false;
		public int adoreCount = 0;

		public Relation() {
			cachedSize = -1;
		}

		@Override
		public Relation mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8:
						// readBool treats any nonzero varint as true, so a 2 on the wire also
						// reads as true.
						isSubscribe = input.readBool();
						break;
					case 16:
						adoreCount = input.readInt32();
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
			// Only true is written. A false isSubscribe together with a zero adoreCount makes a
			// Relation of size 0.
			if (isSubscribe) {
				output.writeBool(1, isSubscribe);
			}
			if (adoreCount != 0) {
				output.writeInt32(2, adoreCount);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (isSubscribe) {
				size += CodedOutputByteBufferNano.computeBoolSize(1, isSubscribe);
			}
			if (adoreCount != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, adoreCount);
			}
			return size;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof Relation)) {
				return false;
			}
			Relation other = (Relation) o;
			return isSubscribe == other.isSubscribe && adoreCount == other.adoreCount;
		}

		@Override
		public int hashCode() {
			// A Boolean hashes to 1231 for true and 1237 for false, so (false, 0) gives 31 * (31 +
			// 1237) + 0 = 39308.
			return Arrays.deepHashCode(new Object[] {isSubscribe, adoreCount});
		}
	}

	/**
	 * Parses into a fresh profile, so no earlier state merges in. Malformed bytes surface as
	 * InvalidProtocolBufferNanoException from MessageNano.mergeFrom.
	 */
	public static UserProfile parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new UserProfile(), data);
	}
}
