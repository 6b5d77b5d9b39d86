/*
 * Realm model for a login row whose accessors only read or assign fields; the constructor is the
 * one place with behaviour, giving both int fields a starting value of -1.
 */
package app.data.account;

import io.realm.LoginRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Stored login model: loginTime, status, attempts, token, loginName and remark, reached through
 * the LoginRecordRealmProxyInterface accessors.
 */
public class LoginRecord
        extends RealmObject
        implements LoginRecordRealmProxyInterface
{
    public String loginName;
    public Date loginTime;
    public int status;
    public String remark;

    /**
     * Proxy instances get their Realm context injected before anything else runs, so the setter
     * calls that follow act on an object that already has it.
     */
    public LoginRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
        // status and attempts start at -1 instead of Java's default 0, so a freshly built record
        // reads -1 for both until a caller sets another value.
        setStatus(-1);
        setAttempts(-1);
    }
    @Override
    public Date getLoginTime(){
        return loginTime;
    }

    @Override
    public int getStatus(){
        return status;
    }

    @Override
    public void setStatus(int status){
        this.status=status;
    }

    @Override
    public void setAttempts(int attempts){
        this.attempts=attempts;
    }

    @Override
    public void setToken(String token){
        this.token=token;
    }

    @Override
    public String getToken(){
        return token;
    }

    @Override
    public void setLoginName(String loginName){
        this.loginName=loginName;
    }

    @Override
    public void setRemark(String remark){
        this.remark=remark;
    }
    @Override
    public String getLoginName(){
        return loginName;
    }

    @Override
    public String getRemark() {
        return remark;
    }
    public String token;
    public int attempts;

    @Override
    public int getAttempts(){
        return attempts;
    }

    @Override
    public void setLoginTime(Date loginTime){
        this.loginTime=loginTime;
    }
}
