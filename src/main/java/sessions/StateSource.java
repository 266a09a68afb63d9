package sessions;

/** Where session state comes from. */
public interface StateSource {}
