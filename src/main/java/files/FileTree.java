package files;

import java.io.File;

/**
 * A folder and everything under it.
 */
public final class FileTree {
    public final File root;

    /**
     * root may be a plain file; then the tree is only that file.
     */
    public FileTree(File root) {
        this.root = root;
    }
}
