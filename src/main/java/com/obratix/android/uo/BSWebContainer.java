/*
 * Keeps one shared reference each to the logged-in user and the player's extra data, and each
 * setter replaces its reference whole. syncUserParam stores the login parameters as the user,
 * which compiles only because UserParam is a User.
 */
package com.obratix.android.uo;

import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;

/**
 * Keeps the user and player data that web pages of the game ask for.
 */
public class BSWebContainer {
    private static final BSWebContainer INSTANCE = new BSWebContainer();

    private User user;
    private UserExtData userExtData;

    public static BSWebContainer getInstance() {
        return INSTANCE;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The login values go to the server in this object, which the bind then fills as the user.
     */
    public void syncUserParam(UserParam userParam) {
        // The reference itself is stored, so whatever is later set on that UserParam is seen
        // through user as well.
        this.user = userParam;
    }

    public void setUserExtData(UserExtData userExtData) {
        this.userExtData = userExtData;
    }
}
