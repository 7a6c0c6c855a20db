/*
 * Collects the file items of one package together with a running size total; addItem is the only
 * method here that changes either, and getTotalSize and size both return that same total.
 */
package cleaner.core.base.common.model.app;

import android.graphics.drawable.Drawable;

import com.ly.clear.woodpecker.app.MyYHApplication;

import java.util.ArrayList;
import java.util.List;

// AppGroup 데이터 구조
public class AppGroup {
    public String packageName;
    /**
     * Sum of the sizes accepted by addItem; the items carry no size of their own, so this field is
     * the only record of it.
     */
    public long totalSize;
    public List<FileItem> items;

    public AppGroup(String packageName, String appName, Drawable icon) {
        this.packageName = packageName;
        this.items = new ArrayList<>();
    }

    public AppGroup(String packageName, String appName) {
        this.packageName = packageName;
        this.items = new ArrayList<>();
        AppInfoUtils.loadAppInfo(MyYHApplication.Companion.getCONTEXT(), packageName);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long size() {
        return totalSize;
    }

    public String packageName() {
        return packageName;
    }

    public List<FileItem> getItems() {
        return items;
    }

    public void setLabel(String label) {

    }

    public void setChecked(boolean isChecked) {

    }

    // Adds the item only when it belongs to this package and has a positive size
    public boolean addItem(FileItem fileItem, long itemSize) {
        // An item whose package is null fails the equals check and is rejected; e.g. adding sizes
        // 100 and then 0 for the same package leaves totalSize at 100 with one item.
        if (packageName.equals(fileItem.packageName) && itemSize > 0) {
            totalSize += itemSize;
            items.add(fileItem);
            return true;
        }
        return false;
    }
}
