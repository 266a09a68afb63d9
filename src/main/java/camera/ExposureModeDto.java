/*
 * Exposure modes sent to Dart: automatic or locked.
 */
package camera;

public enum ExposureModeDto {
    AUTO,
    LOCKED
}
