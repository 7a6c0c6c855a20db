/*
 * Plain record of a file's package, label, name, path and type; copy builds a new instance holding
 * the same five field references.
 */
package cleaner.core.base.common.model.app;

public class FileItem {
    public String packageName;

    public String label;

    public String name;

    public String path;

    public String type;

    public FileItem copy() {
        FileItem copy = new FileItem();
        copy.path = this.path;
        copy.packageName = this.packageName;
        copy.name = this.name;
        copy.type = this.type;
        copy.label = this.label;
        return copy;
    }
}
