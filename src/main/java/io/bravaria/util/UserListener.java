package io.bravaria.util;

/**
 * Registered through xtActivity.addUserListener and handed on to UserSession.
 */
public interface UserListener {
}
