package layout;

/**
 * The window layout that a layout listener is told about.
 */
public interface LayoutState {
}
