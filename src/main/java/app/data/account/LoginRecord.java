package app.data.account;

import e.a.i0;
import e.a.s0.n;
import app.realm.z;

import java.util.Date;

/**
 * Stored login model. i0 accessor pairs: G/z0 loginTime, H/T0 status, j0/X attempts, b/a token,
 * g/c loginName, h/f remark.
 */
public class LoginRecord
        extends z
        implements i0
{
    public String loginName;
    public Date loginTime;
    public int status;
    public String remark;

    public LoginRecord() {
        if (this instanceof n) {
            ((n)this).j1();
        }
        // Both counters start at -1, so 0 is never the initial value.
        T0(-1);
        X(-1);
    }
    @Override
    public Date G(){
        return loginTime;
    }

    @Override
    public int H(){
        return status;
    }

    @Override
    public void T0(int status){
        this.status=status;
    }

    @Override
    public void X(int attempts){
        this.attempts=attempts;
    }

    @Override
    public void a(String token){
        this.token=token;
    }

    @Override
    public String b(){
        return token;
    }

    @Override
    public void c(String loginName){
        this.loginName=loginName;
    }

    @Override
    public void f(String remark){
        this.remark=remark;
    }
    @Override
    public String g(){
        return loginName;
    }

    @Override
    public String h() {
        return remark;
    }
    public String token;
    public int attempts;

    @Override
    public int j0(){
        return attempts;
    }

    @Override
    public void z0(Date loginTime){
        this.loginTime=loginTime;
    }
}
