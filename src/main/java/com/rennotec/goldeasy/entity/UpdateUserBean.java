/*
 * Carries a user's profile as one serializable object: identity and login data, contact details,
 * body measurements with separate unit strings, daily and sleep goals, and a linked bracelet's
 * type and MAC. Every field is public and also has a plain getter and setter. The accessors copy
 * values with no checking or conversion, so callers may use either path and get the same result.
 */
package com.rennotec.goldeasy.entity;

import java.io.Serializable;

public class UpdateUserBean implements Serializable {

    public String userId;
    /**
     * userType is an int with no range check here; it reads as 0 when never set.
     */
    public int userType;
    public String phone;
    /**
     * password and token are ordinary String fields, so they are part of this object's serialized
     * form like every other field.
     */
    public String password;
    public String email;
    public String avatar;
    public String nickname;
    public String sex;
    public String birth;
    /**
     * height and weight are stored as text, and their units are kept apart in heightOfUnit and
     * weightOfUnit. Nothing here ties a value to its unit or converts between units.
     */
    public String height;
    public String weight;
    public String platform;
    public String braceletType;
    /**
     * braceletMac is a free-form string; its format is not checked here.
     */
    public String braceletMac;
    public String token;
    public String weightOfUnit;
    public String heightOfUnit;
    /**
     * dailyGoals and sleepGoals are ints that default to 0 when unset, while the string fields
     * default to null.
     */
    public int dailyGoals;
    public String city;
    public int sleepGoals;

    /**
     * Each getter returns its field directly, so a string field that was never set comes back as
     * null.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getBirth() {
        return birth;
    }

    public String getBraceletMac() {
        return braceletMac;
    }

    public String getBraceletType() {
        return braceletType;
    }

    public String getCity() {
        return city;
    }

    public int getDailyGoals() {
        return dailyGoals;
    }

    public String getEmail() {
        return email;
    }

    public String getHeight() {
        return height;
    }

    public String getHeightOfUnit() {
        return heightOfUnit;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSex() {
        return sex;
    }

    public int getSleepGoals() {
        return sleepGoals;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getWeight() {
        return weight;
    }

    public String getWeightOfUnit() {
        return weightOfUnit;
    }

    /**
     * Each setter overwrites its field unchanged, so passing null or an empty string replaces
     * whatever was stored.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setBraceletMac(String braceletMac) {
        this.braceletMac = braceletMac;
    }

    public void setBraceletType(String braceletType) {
        this.braceletType = braceletType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDailyGoals(int dailyGoals) {
        this.dailyGoals = dailyGoals;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHeightOfUnit(String heightOfUnit) {
        this.heightOfUnit = heightOfUnit;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSleepGoals(int sleepGoals) {
        this.sleepGoals = sleepGoals;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWeightOfUnit(String weightOfUnit) {
        this.weightOfUnit = weightOfUnit;
    }
}
