/*
 * Reads the VIP flag and the days-left text from the same "user_session" preferences that
 * UserSession uses, through its package-private prefs(). AppConfigs must be initialised first.
 */
package com.galnerex.business.user;

/**
 * The VIP state of the stored session: not VIP until something stores it.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * The VIP membership is valid.
     */
    public boolean isVipValid() {
        return UserSession.prefs().getBoolean("vip_valid", false);
    }

    /**
     * The VIP days left, as text.
     */
    public String getVipDaysLeft() {
        // null when nothing is stored under this key.
        return UserSession.prefs().getString("vip_days_left", null);
    }
}
