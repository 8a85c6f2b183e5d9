/*
 * Holds one user's profile message and answers the IODUser getters from it, with defaults where
 * fields are unset. A fixed birth date is used when year, month and day are all zero. Placeholder
 * race strings are used when no race text exists, and -1 or 0 when verification data is absent.
 * updateProfile is the one method shown that rewrites the profile: it merges a newer message field
 * by field, treating zero and empty values as not supplied. It then notifies this user's own
 * observers and posts a UserInfoEvent through ODServices. status and initialized sit beside the
 * profile and are not touched by the merge.
 */
package com.tencent.od.kernel.usermgr;

import android.text.TextUtils;

import com.tencent.jungle.love.proto.nano.UserOption;
import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.jungle.love.proto.nano.UserTag;
import com.tencent.od.common.Identifiable;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.IODObservable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用户实体的基本信息 主要用来做IODUser动态接口的内部数据托管类
 */
abstract class BaseUser implements IODUser {

	/** 用户基本信息 */
	UserProfile profile = new UserProfile();

	/**
	 * Kept only in memory through setStatus and getStatus; updateProfile neither reads nor resets
	 * it.
	 */
	int status = 0;

	/** 是否仍为初始状态，用资料更新后置为false */
	boolean initialized = true;

	/**
	 * Each instance has its own manager; its observers get onUserChanged from updateProfile
	 * whenever the incoming profile differs from the stored one.
	 */
	private final IODObservable.ObManager<IODUser.UserObserver> obManager = new IODObservable.ObManager<IODUser.UserObserver>();

	@Override
	public final Long getId() {
		// Final, so the Identifiable id always matches getUserId, which isSameAs and isSameId
		// compare against.
		return getUserId();
	}

	@Override
	public IODObservable.ObManager<IODUser.UserObserver> getObManager() {
		return this.obManager;
	}

	public Long getUserId() {
		return profile.userId;
	}

	@Override
	public boolean isSameAs(Identifiable another) {
		// Long.equals compares by value, not by reference; a null argument or an argument whose id
		// is null gives false.
		if (another != null && another.getId() != null
				&& another.getId().equals(getUserId())) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isSameId(Long userId) {
		// Value comparison, as in isSameAs; a null id gives false.
		if (userId != null && userId.equals(getUserId())) {
			return true;
		}

		return false;
	}

	@Override
	public String getNickname() {
		return profile.nickname;
	}

	@Override
	public int getGender() {
		return profile.gender;
	}

	@Override
	public int getAge() {
		// With current year Y and stored birth year B the result is Y - B. If all three birth
		// fields are zero, getBirthYear supplies 1995 and the result is Y - 1995. If only the year
		// is zero while month or day is set, B is 0 and the age comes out as Y itself.
		int year = getBirthYear();

		Calendar cal = Calendar.getInstance();
		int thisYear = cal.get(Calendar.YEAR);
		int age = thisYear - year;

		// A birth year equal to or later than the current year would give zero or a negative age,
		// so such values fall back to the same default year getBirthYear uses.
		if (age <= 0) {
			return thisYear - 1995;
		}

		return age;
	}

	@Override
	public int getBirthYear() {
		// The defaults apply only when year, month and day are all zero. A partial date, e.g. year
		// set but month 0, returns the raw fields, so getBirthMonth would give 0 there.
		if (profile.birthYear == 0 && profile.birthMonth == 0 && profile.birthDay == 0) {
			return 1995;
		} else {
			return profile.birthYear;
		}
	}

	@Override
	public int getBirthMonth() {
		if (profile.birthYear == 0 && profile.birthMonth == 0 && profile.birthDay == 0) {
			return 1;
		} else {
			return profile.birthMonth;
		}
	}

	@Override
	public int getBirthDay() {
		if (profile.birthYear == 0 && profile.birthMonth == 0 && profile.birthDay == 0) {
			return 1;
		} else {
			return profile.birthDay;
		}
	}

	@Override
	public int getHeight() {
		return profile.height;
	}

	@Override
	public String getSignature() {
		return profile.signature;
	}

	@Override
	public int getSourceType() {
		// Always 0; profile.sourceId, which updateProfile does merge, is not consulted.
		return 0;
	}

	@Override
	public String getProvince() {
		return profile.province;
	}

	@Override
	public String getCity() {
		return profile.city;
	}

	@Override
	public String getDistrict() {
		return profile.district;
	}

	@Override
	public String getRaceName() {
		// If any one of raceName, raceAlias or raceTitle is non-empty, all three getters return
		// the stored values, even ones that are empty.
		if (hasRaceInfo()) {
			return profile.raceName;
		} else {
			return "外星人";
		}
	}

	@Override
	public String getRaceAlias() {
		if (hasRaceInfo()) {
			return profile.raceAlias;
		} else {
			return "";
		}
	}

	@Override
	public String getRaceTitle() {
		if (hasRaceInfo()) {
			return profile.raceTitle;
		} else {
			return "火星人";
		}
	}

	/**
	 * True when at least one of the three race strings is non-empty; getRaceName, getRaceAlias,
	 * getRaceTitle and isProfileComplete all branch on it.
	 */
	private boolean hasRaceInfo() {
		if ((!profile.raceName.equals("") && !TextUtils.isEmpty(profile.raceName))
				|| (!profile.raceAlias.equals("") && !TextUtils.isEmpty(profile.raceAlias))
				|| (!profile.raceTitle.equals("") && !TextUtils.isEmpty(profile.raceTitle))) {
			return true;
		}

		return false;
	}

	@Override
	public int getWeight() {
		return profile.weight;
	}

	@Override
	public int getBloodType() {
		return profile.bloodType;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	@Override
	public UserOption getLocation() {
		return profile.location;
	}

	@Override
	public long getTimestamp() {
		return profile.timestamp;
	}

	@Override
	public boolean isVerified() {
		// Verified means the detail state is exactly 1; a missing verifyInfo or detail counts as
		// not verified.
		if (profile.verifyInfo != null && profile.verifyInfo.detail != null
				&& profile.verifyInfo.detail.state == 1) {
			return true;
		}

		return false;
	}

	@Override
	public int getVerifyType() {
		if (profile.verifyInfo != null && profile.verifyInfo.detail != null) {
			return profile.verifyInfo.detail.type;
		}

		// -1 rather than 0, so callers can tell absent verification data apart from a real type
		// value of 0.
		return -1;
	}

	@Override
	public String getVerifyReason() {
		if (profile.verifyInfo != null && profile.verifyInfo.detail != null) {
			return profile.verifyInfo.detail.reason;
		}

		return "";
	}

	@Override
	public int getVerifyLevel() {
		if (profile.verifyInfo != null && profile.verifyInfo.detail != null) {
			return profile.verifyInfo.detail.level;
		}

		return 0;
	}

	@Override
	public int getVerifyBadge() {
		// badge is a further nested message and is checked separately; any missing level gives 0.
		if (profile.verifyInfo != null && profile.verifyInfo.detail != null 
				&& profile.verifyInfo.detail.badge != null) {
			return profile.verifyInfo.detail.badge.value;
		}
		return 0;
	}

	@Override
	public long getScore() {
		return profile.score;
	}

	@Override
	public long getLastLogin() {
		return profile.lastLogin;
	}

	@Override
	public String getBio() {
		return this.profile.bio;
	}

	@Override
	public int getLevel() {
		return this.profile.level;
	}

	@Override
	public UserTag getPresence() {
		return this.profile.presence;
	}

	@Override
	public void setPresence(UserTag presence) {
		this.profile.presence = presence;
	}

	@Override
	public boolean isProfileComplete() {
		// Requires a non-zero, positive birth year, month and day, weight and blood type, some
		// race text, and non-empty province, city and district. The birth getters return raw
		// values whenever any date field is set, so the 1995-01-01 default never counts as
		// complete. Height, nickname and gender are not required.
		if (this.profile.birthYear == 0 || getBirthYear() <= 0
				|| this.profile.birthMonth == 0 || getBirthMonth() <= 0
				|| this.profile.birthDay == 0 || getBirthDay() <= 0
				|| this.profile.weight == 0 || getWeight() <= 0
				|| this.profile.bloodType == 0 || getBloodType() <= 0
				|| !hasRaceInfo() 
				|| this.profile.province.equals("")	|| TextUtils.isEmpty(this.getProvince())
				|| this.profile.city.equals("") || TextUtils.isEmpty(getCity())
				|| this.profile.district.equals("") || TextUtils.isEmpty(getDistrict())) {
			return false;
		}

		return true;
	}

	@Override
	public long getFansCount() {
		return this.profile.fansCount;
	}

	@Override
	public long getGiftCount() {
		return this.profile.giftCount;
	}

	@Override
	public long getShortId() {
		return this.profile.shortId;
	}

	@Override
	public String getWantText() {
		return this.profile.wantText;
	}

	@Override
	public String getSeekerDesc() {
		return this.profile.seekerDesc;
	}

	@Override
	public String getSeekTarget() {
		return this.profile.seekTarget;
	}

	@Override
	public String getSeekPurpose() {
		return this.profile.seekPurpose;
	}

	@Override
	public String getFirstTag() {
		// An empty tag is reported as null, so callers can test the three tags with a null check
		// alone.
		return TextUtils.isEmpty(this.profile.firstTag) ? null : this.profile.firstTag;
	}

	@Override
	public String getSecondTag() {
		return TextUtils.isEmpty(this.profile.secondTag) ? null : this.profile.secondTag;
	}

	@Override
	public String getThirdTag() {
		return TextUtils.isEmpty(this.profile.thirdTag) ? null : this.profile.thirdTag;
	}

	@Override
	public int getNobilityLevel() {
		return this.profile.nobilityLevel;
	}

	@Override
	public boolean getNobilityState() {
		return this.profile.nobilityState;
	}

	@Override
	public String getNobilityName() {
		return this.profile.nobilityName;
	}

	@Override
	public int getNobilityBeginTime() {
		return this.profile.nobilityBeginTime;
	}

	@Override
	public int getNobilityEndTime() {
		return this.profile.nobilityEndTime;
	}

	@Override
	public int getNameChangeFlag() {
		return this.profile.nameChangeFlag;
	}

	@Override
	public UserProfile.Relation getRelation() {
		return this.profile.relation;
	}

	//使用newProfile中的字段来更新本User对应的相应字段
	public void updateProfile(UserProfile newProfile) {
		// A null update changes nothing, and initialized stays as it was.
		if (newProfile == null) {
			return;
		}

		// Cleared before the equality test, so receiving a profile identical to the stored one
		// still marks the user as loaded.
		this.initialized = false;

		// An identical profile returns here without notifying observers or posting an event.
		if (newProfile.equals(this.profile)) {
			return;
		}

		// Merge rule from here on: a zero number or empty string in newProfile means "not
		// supplied" and keeps the stored value, so an update can never clear such a field. userId
		// is never copied, so identity is fixed.
		if (!newProfile.nickname.equals("")
				&& newProfile.nickname != null) {
			this.profile.nickname = newProfile.nickname;
		}
		if (!newProfile.avatar.equals("")) {
			this.profile.avatar = newProfile.avatar;
		}
		if (newProfile.profileType != 0) {
			this.profile.profileType = newProfile.profileType;
		}
		if (!newProfile.signature.equals("")) {
			this.profile.signature = newProfile.signature;
		}
		if (newProfile.gender != 0) {
			this.profile.gender = newProfile.gender;
		}
		if (newProfile.sourceId != 0) {
			this.profile.sourceId = newProfile.sourceId;
		}
		if (newProfile.channelId != 0) {
			this.profile.channelId = newProfile.channelId;
		}
		if (newProfile.birthYear != 0) {
			this.profile.birthYear = newProfile.birthYear;
		}
		if (newProfile.birthMonth != 0) {
			this.profile.birthMonth = newProfile.birthMonth;
		}
		if (newProfile.birthDay != 0) {
			this.profile.birthDay = newProfile.birthDay;
		}
		if (newProfile.weight != 0) {
			this.profile.weight = newProfile.weight;
		}
		if (newProfile.bloodType != 0) {
			this.profile.bloodType = newProfile.bloodType;
		}
		// Only true is copied, so a merge can set flagged but never reset it to false.
		if (newProfile.flagged == true) {
			this.profile.flagged = newProfile.flagged;
		}

		if (!newProfile.schoolName.equals("")) {
			this.profile.schoolName = newProfile.schoolName;
		}

		if (!newProfile.companyName.equals("")) {
			this.profile.companyName = newProfile.companyName;
		}

		if (!newProfile.jobTitle.equals("")) {
			this.profile.jobTitle = newProfile.jobTitle;
		}

		if (!newProfile.raceName.equals("")) {
			this.profile.raceName = newProfile.raceName;
		}

		if (!newProfile.raceAlias.equals("")) {
			this.profile.raceAlias = newProfile.raceAlias;
		}

		if (!newProfile.raceTitle.equals("")) {
			this.profile.raceTitle = newProfile.raceTitle;
		}

		if (newProfile.constellation != 0) {
			this.profile.constellation = newProfile.constellation;
		}
		
		if(!newProfile.province.equals("")){
			this.profile.province = newProfile.province;
		}
		
		if(!newProfile.city.equals("")){
			this.profile.city = newProfile.city;
		}
		
		if(!newProfile.district.equals("")){
			this.profile.district = newProfile.district;
		}
		
		if(newProfile.registerTime != 0){
			this.profile.registerTime = newProfile.registerTime;
		}

		if (newProfile.height != 0) {
			this.profile.height = newProfile.height;
		}
		
		if (newProfile.education != 0) {
			this.profile.education = newProfile.education;
		}
		
		if (newProfile.profession != 0) {
			this.profile.profession = newProfile.profession;
		}
		
		if (newProfile.income != 0) {
			this.profile.income = newProfile.income;
		}
		
		// If no hometown is stored yet, the incoming object is adopted as is. Otherwise its name
		// and code are copied into the existing object, so anyone holding that object sees the new
		// values.
		if (newProfile.hometown != null) {
			if(this.profile.hometown == null){
				this.profile.hometown = newProfile.hometown;
			} else {
				this.profile.hometown.name = newProfile.hometown.name;
				this.profile.hometown.code = newProfile.hometown.code;
			}
		}
		
        // Same pattern as hometown: adopt the incoming object when none is stored, else copy code
        // and name into the stored one that getLocation hands out.
        if (newProfile.location != null) {
            if (this.profile.location == null) {
                this.profile.location = newProfile.location;
            } else {
                this.profile.location.code = newProfile.location.code;
                this.profile.location.name = newProfile.location.name;
            }
        }
        
        if (newProfile.timestamp != 0l) {
            this.profile.timestamp = newProfile.timestamp;
        }
        
        if (newProfile.score != 0) {
            this.profile.score = newProfile.score;
        }
        
        if (!newProfile.bio.equals("")) {
            this.profile.bio = newProfile.bio;
        }
        
        // Unlike the other counters, lastLogin is copied whenever it differs, including a change
        // to 0.
        if (newProfile.lastLogin != this.profile.lastLogin) {
            this.profile.lastLogin = newProfile.lastLogin;
        }
        
        if (newProfile.level != 0) {
            this.profile.level = newProfile.level;
        }
        
        // Replaced as a whole rather than merged field by field, so the getVerify methods read
        // only the newest data.
        if (newProfile.verifyInfo != null) {
            this.profile.verifyInfo = newProfile.verifyInfo;
        }
        
        if (newProfile.fansCount != 0) {
            this.profile.fansCount = newProfile.fansCount;
        }
        if (newProfile.giftCount != 0) {
            this.profile.giftCount = newProfile.giftCount;
        }
        if (newProfile.shortId != 0) {
            this.profile.shortId = newProfile.shortId;
        }
        if (!newProfile.wantText.equals("")) {
            this.profile.wantText = newProfile.wantText;
        }
        if (!newProfile.seekerDesc.equals("")) {
            this.profile.seekerDesc = newProfile.seekerDesc;
        }
        if (!newProfile.seekTarget.equals("")) {
            this.profile.seekTarget = newProfile.seekTarget;
        }
        if (!newProfile.seekPurpose.equals("")) {
            this.profile.seekPurpose = newProfile.seekPurpose;
        }
        if (!newProfile.firstTag.equals("")) {
            this.profile.firstTag = newProfile.firstTag;
        }
        if (!newProfile.secondTag.equals("")) {
            this.profile.secondTag = newProfile.secondTag;
        }
        if (!newProfile.thirdTag.equals("")) {
            this.profile.thirdTag = newProfile.thirdTag;
        }
        // The nobility fields come as one block, marked by a level.
        if (newProfile.nobilityLevel != 0) {
            this.profile.nobilityLevel = newProfile.nobilityLevel;
            this.profile.nobilityState = newProfile.nobilityState;
            this.profile.nobilityName = newProfile.nobilityName;
            this.profile.nobilityBeginTime = newProfile.nobilityBeginTime;
            this.profile.nobilityEndTime = newProfile.nobilityEndTime;
        }
        if (newProfile.nameChangeFlag != 0) {
            this.profile.nameChangeFlag = newProfile.nameChangeFlag;
        }
        // Like verifyInfo, the relation is replaced as a whole.
        if (newProfile.relation != null) {
            this.profile.relation = newProfile.relation;
        }

        // Always overwritten, even with null, unlike every field above.
        this.profile.presence = newProfile.presence;
		IODObservable.ObManager<IODUser.UserObserver> manager = this.getObManager();
        // This user's own observers are told first; the global UserInfoEvent follows after the
        // loop.
        if (manager != null) {
            for (IODUser.UserObserver observer : manager.getObservers()) {
                observer.onUserChanged(getUserId(), false, 0);
            }
        }
        
        //最后发送用户信息更新事件
        List<Long> userIds = new ArrayList<Long>();
        userIds.add(this.getUserId());
        
        UserManager.UserInfoEvent event = new UserManager.UserInfoEvent();
        event.userIds = userIds;
        // Code 0 is the only value UserManager.UserInfoListener forwards to onUserInfoChanged.
        event.code = 0;

        ODServices.postEvent(UserManager.UserInfoEvent.EVENT_NAME, event);
	}
}
