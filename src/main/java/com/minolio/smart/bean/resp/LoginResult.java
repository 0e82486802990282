/*
 * Account data stored through ORMLite in the LoginResult table, one row per username. Fields are
 * public, there are setters but no getters, and toString prints every column.
 */
package com.minolio.smart.bean.resp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LoginResult")
public class LoginResult {
    /**
     * canBeNull = true spells out what ORMLite columns allow by default; the other columns here
     * rely on that default.
     */
    @DatabaseField(canBeNull = true , columnName = "email")
    public String email;
    @DatabaseField(columnName = "nickname")
    public String nickname;
    @DatabaseField(columnName = "token")
    public String token;
    @DatabaseField(columnName = "userid")
    public String userid;
    /**
     * unique makes the database reject a second row with the same username.
     */
    @DatabaseField(columnName = "username" , unique = true)
    public String username;
    /**
     * generatedId makes ORMLite fill this key in when a row is created, so a new object can leave
     * it at 0.
     */
    @DatabaseField(columnName = "Platfromid" , generatedId = true)
    public int Platfromid;
    @DatabaseField(columnName = "userPwd")
    public String userPwd;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPlatfromid(int platfromid) {
        Platfromid = platfromid;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "email='" + email + '\'' +
                ", nickname='" + nickname + '\'' +
                ", token='" + token + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", Platfromid=" + Platfromid +
                ", userPwd='" + userPwd + '\'' +
                '}';
    }
}
