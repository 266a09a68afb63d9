package camera;

import android.os.Handler;

/**
 * A camera's events: the handler they are delivered on, the camera event api and the global one.
 */
public final class CameraEventBinding {
    public final Handler handler;
    public final ChannelConfig eventApi;
    public final ChannelConfig globalApi;

    /**
     * The example passes a separate ChannelConfig for each API, both with the same suffix.
     */
    public CameraEventBinding(Handler handler, ChannelConfig eventApi, ChannelConfig globalApi) {
        this.handler = handler;
        this.eventApi = eventApi;
        this.globalApi = globalApi;
    }
}
