/*
 * Holds one user's profile as a plain serializable record: identity and session fields, contact
 * and login details, body measurements with their units, paired bracelet details and two numeric
 * goals. Every field is public and also has a getter and setter that read or write it directly,
 * with no checks, so the two routes to a field are interchangeable. It implements Serializable and
 * marks nothing transient, so every field, the password and token among them, is part of its
 * serialized form.
 */
package com.rennotec.goldeasy.entity;

import java.io.Serializable;

public class UserBean implements Serializable {
    public String avatar;
    public String birth;
    public String braceletMac;
    public String braceletType;
    public String city;
    /**
     * An int, so a profile that never set a daily goal reads 0 rather than null.
     */
    public int dailyGoals;
    public String email;
    /**
     * Height and weight are kept as text, with the unit in its own field (heightOfUnit,
     * weightOfUnit); a number must be read with its unit, and nothing here converts between units.
     */
    public String height;
    public String heightOfUnit;
    public String nickname;
    public String password;
    public String phone;
    public String platform;
    public String sex;
    /**
     * Like dailyGoals, a primitive that defaults to 0 when unset.
     */
    public int sleepGoals;
    public String token;
    public String userId;
    /**
     * Boxed Integer, unlike the goal fields, so it is null until set; unboxing getUserType() into
     * an int on such a bean throws NullPointerException.
     */
    public Integer userType;
    public String weight;
    public String weightOfUnit;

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

    public Integer getUserType() {
        return userType;
    }

    public String getWeight() {
        return weight;
    }

    public String getWeightOfUnit() {
        return weightOfUnit;
    }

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

    /**
     * Stores the value as given; zero or negative goals are accepted, for example
     * setDailyGoals(-5) leaves dailyGoals at -5.
     */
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

    /**
     * Accepts null, which puts userType back into its unset state.
     */
    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWeightOfUnit(String weightOfUnit) {
        this.weightOfUnit = weightOfUnit;
    }
}
