package com.renbetix;

/**
 * One visitor row: a contact's name, number, time, and its photo URI as a string, or null.
 */
public class User {

    String name, number, time, profile;

    public User(String name, String number, String time, String profile) {
        this.name = name;
        this.number = number;
        this.time = time;
        this.profile = profile;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public String getProfile() {
        return profile;
    }
}
