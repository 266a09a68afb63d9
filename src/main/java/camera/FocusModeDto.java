/*
 * Focus modes sent to Dart: automatic or locked.
 */
package camera;

public enum FocusModeDto {
    AUTO,
    LOCKED
}
