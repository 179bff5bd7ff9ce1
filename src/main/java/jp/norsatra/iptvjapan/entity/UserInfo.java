/*
 * Immutable key and value pair for one piece of user information, set once in the constructor.
 */
package jp.norsatra.iptvjapan.entity;

public class UserInfo {

    private String userKey;
    private String userKeyValue;
    public UserInfo(String key, String value){
        this.userKey = key;
        this.userKeyValue = value;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getUserKeyValue() {
        return userKeyValue;
    }
}
