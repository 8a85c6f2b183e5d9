package com.tencent.od.kernel.usermgr;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.UserInfoRequest;
import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

/**
 * Edits the logged-in user's profile: the setters collect the changed fields, commit sends them
 * (command 20102, a UserInfoRequest whose profile holds the new values) and, once the server took
 * them, applies them to the user. uploadAvatar uploads a picture as the avatar. Each answer goes
 * to the user's observers: a commit's to the OnChangeListeners, an upload's to all of them.
 */
public final class ProfileEditor {
    private final BaseUser user;
    private final UserProfile changes = new UserProfile();

    ProfileEditor(BaseUser user) {
        this.user = user;
        changes.userId = user.getUserId();
    }

    public ProfileEditor setNickname(String nickname) {
        changes.nickname = nickname;
        return this;
    }

    public ProfileEditor setGender(int gender) {
        changes.gender = gender;
        return this;
    }

    public ProfileEditor setBirthday(int year, int month, int day) {
        changes.birthYear = year;
        changes.birthMonth = month;
        changes.birthDay = day;
        return this;
    }

    public ProfileEditor setHeight(int height) {
        changes.height = height;
        return this;
    }

    public ProfileEditor setWeight(int weight) {
        changes.weight = weight;
        return this;
    }

    public ProfileEditor setProvince(String province) {
        changes.province = province;
        return this;
    }

    public ProfileEditor setCity(String city) {
        changes.city = city;
        return this;
    }

    public ProfileEditor setDistrict(String district) {
        changes.district = district;
        return this;
    }

    public ProfileEditor setIAm(String iAm) {
        changes.seekerDesc = iAm;
        return this;
    }

    public ProfileEditor setWantFind(String wantFind) {
        changes.seekTarget = wantFind;
        return this;
    }

    public ProfileEditor setTogether(String together) {
        changes.seekPurpose = together;
        return this;
    }

    /** The answer arrives on the main thread: the server's code, -2 when none came. */
    public void commit() {
        UserInfoRequest request = new UserInfoRequest();
        request.idType = 1;
        request.userIds = new long[]{changes.userId};
        request.profile = changes;
        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 20102, new ODCSChannel.SendCallback() {
            @Override
            public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message) {
                if (code == 0) {
                    user.updateProfile(changes);
                }
                notifyResult(code == 0, code);
                return true;
            }

            @Override
            public boolean onRawData(byte[] data, int flags) {
                notifyResult(false, -2);
                return true;
            }
        });
    }

    /** The upload CGI takes a type 1 picture as the user's avatar and answers its path. */
    public void uploadAvatar(String path) {
        ImageUploader.upload(path, 1, new ImageUploader.UploadCallback() {
            @Override
            public void onUploaded(String rpath) {
                if (rpath != null) {
                    user.profile.avatar = rpath;
                }
                for (IODUser.UserObserver observer : user.getObManager().getObservers()) {
                    observer.onAvatarUploaded(rpath != null, rpath);
                }
            }
        });
    }

    void notifyResult(boolean success, int result) {
        for (IODUser.UserObserver observer : user.getObManager().getObservers()) {
            if (observer instanceof UserInfo.OnChangeListener) {
                ((UserInfo.OnChangeListener) observer).onUserInfoResult(changes.userId, success, result);
            }
        }
    }
}
