package files;

import java.io.File;
import java.util.ArrayDeque;

/**
 * Walks a FileTree, root included, giving each folder's contents before the folder itself.
 */
public final class FileTreeIterator {
    private final ArrayDeque<File> files = new ArrayDeque<>();

    public FileTreeIterator(FileTree tree) {
        add(tree.root);
    }

    /**
     * Depth first, children before the folder, so a folder comes after everything in it. listFiles
     * gives null for plain files.
     */
    private void add(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(child);
            }
        }
        files.add(file);
    }

    public boolean hasNextFile() {
        return !files.isEmpty();
    }

    public File nextFile() {
        return files.poll();
    }
}
