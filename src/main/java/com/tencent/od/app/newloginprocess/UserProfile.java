package com.tencent.od.app.newloginprocess;

import android.os.Bundle;

/**
 * The profile that was entered at sign-up, handed to the od login in the launching intent's
 * extras (LoginSession.loadFromBundle) and sent to the server after the first login of a new
 * account. Read from the same keys that LoginSession.saveToBundle writes; a text that the extras
 * lack is empty, as the profile message sends none.
 */
public final class UserProfile {
    public String nickname;
    public int age;
    public int gender;
    public int bloodType;
    public String country;
    public String province;
    public String city;
    public String hometownCountry;
    public String hometownProvince;
    public String hometownCity;
    public int birthYear;
    public int birthMonth;
    public int birthDay;

    public UserProfile(Bundle bundle) {
        nickname = bundle.getString("nickname", "");
        age = bundle.getInt("age");
        gender = bundle.getInt("gender");
        bloodType = bundle.getInt("bloodtype");
        country = bundle.getString("country", "");
        province = bundle.getString("province", "");
        city = bundle.getString("city", "");
        hometownCountry = bundle.getString("hometown_country", "");
        hometownProvince = bundle.getString("hometown_province", "");
        hometownCity = bundle.getString("hometown_city", "");
        birthYear = bundle.getInt("birthyear");
        birthMonth = bundle.getInt("birthmonth");
        birthDay = bundle.getInt("birthday");
    }
}
