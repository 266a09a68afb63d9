/*
 * Wraps a camera's Android camera2 characteristics so camera features can read them.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;

public final class CameraProperties {
    public final CameraCharacteristics characteristics;

    public CameraProperties(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }
}
