/*
 * A point with x and y coordinates, sent with the camera settings.
 */
package camera;

public final class PointDto {
    public double x;
    public double y;
}
