/*
 * The two exposure modes an ExposureLockFeature can hold: automatic or locked.
 */
package exposure;

public enum ExposureMode {
    AUTO,
    LOCKED
}
