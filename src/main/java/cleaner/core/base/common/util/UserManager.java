/*
 * Process-wide singleton that reads and writes user flags through MmkvUtil under fixed keys, while
 * the token and the number live in memory only.
 */
package cleaner.core.base.common.util;

import com.ly.clear.woodpecker.bean.TokenBean;
import com.ly.clear.woodpecker.util.MmkvUtil;

public class UserManager {

    public static volatile UserManager instance = null;
    public TokenBean token ;
    public static UserManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public boolean isPersonPush() {
        return MmkvUtil.getBooleanDefaultTrue("person_push");
    }

    public void setPersonPush(boolean b) {
       MmkvUtil.set("person_push",b);
    }

    /**
     * Privacy consent, persisted: read by the splash, revoked from the agreements screen.
     */
    public boolean isAgreed() {
        return MmkvUtil.getBoolean("is_agreed");
    }

    public void setAgreed(boolean agreed) {
        MmkvUtil.set("is_agreed", agreed);
    }

    /**
     * Starts at 35 and is never written to MmkvUtil, so each new process begins from 35 again.
     */
    public int number = 35;
    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
