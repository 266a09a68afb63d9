/*
 * The two focus modes an AutoFocusFeature can hold: automatic or locked.
 */
package focus;

public enum FocusMode {
    AUTO,
    LOCKED
}
