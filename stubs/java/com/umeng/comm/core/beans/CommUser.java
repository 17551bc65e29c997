// Stand-in for the Umeng micro-community SDK (discontinued, not served): a community user.
package com.umeng.comm.core.beans;

public class CommUser {
    public enum Gender {
        MALE, FEMALE
    }

    public String id;
    public String name;
    public String iconUrl;
    public Gender gender = Gender.MALE;

    @Override
    public String toString() {
        return "CommUser [id=" + id + ", name=" + name + ", gender=" + gender + ", iconUrl=" + iconUrl + "]";
    }
}
