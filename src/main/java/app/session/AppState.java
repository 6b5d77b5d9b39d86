/*
 * Holds a static instance field that starts null and is never assigned here.
 */
package app.session;

public class AppState {
    public static AppState instance = null;
}
