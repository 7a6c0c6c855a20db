package cleaner.core.base.common.model.app;

public class StringDecoder {
    public String packageName;

    public String label;

    public String name;

    public String path;

    public String type;

    /**
     * Returns a new instance with all five fields copied; the strings are shared, which is fine
     * since they are immutable.
     */
    public StringDecoder copy() {
        StringDecoder decoder = new StringDecoder();
        decoder.path = this.path;
        decoder.packageName = this.packageName;
        decoder.name = this.name;
        decoder.type = this.type;
        decoder.label = this.label;
        return decoder;
    }
}
