package settings;

/** Settings fetched from the server. */
public interface RemoteSettings {}
