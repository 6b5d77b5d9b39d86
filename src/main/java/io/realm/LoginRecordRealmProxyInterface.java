/*
 * Getter and setter contract for six columns, with no logic of its own. getStatus and getAttempts
 * return primitive ints, so those two columns cannot report null through this interface.
 */
package io.realm;

import java.util.Date;

/**
 * Accessors of the LoginRecord columns: login time, status, attempts, token, login name and
 * remark.
 */
public interface LoginRecordRealmProxyInterface {
    Date getLoginTime();

    int getStatus();

    void setStatus(int status);

    void setAttempts(int attempts);

    void setToken(String token);

    String getToken();

    void setLoginName(String loginName);

    void setRemark(String remark);

    String getLoginName();

    String getRemark();

    int getAttempts();

    void setLoginTime(Date loginTime);
}
