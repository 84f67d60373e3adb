/*
 * Wraps an APK archive: it parses the archive's resources.arsc into a resource table and derives
 * the package's identity from manifest or table data. loadResources reads the entry through a
 * visitor, links the table back to this package, and stores it as a table entry in the archive.
 * readManifestInfo fills versionCode, versionName and packageName on demand. getName joins the
 * package name and version code, and equals, hashCode and toString are all built on that result.
 */
package apk;

import zip.ArchiveEntry;
import zip.NoOpProgressCallback;
import zip.TableEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import arsc.ResourceTable;
import visitors.Visitor;
import res.PackageChunk;
import resources.ResourceContainer;

public final class ApkPackage
        extends BaseApk{

    public final Object lock = new Object();

    public int versionCode;
    public String versionName;

    public String packageName;

    public ApkPackage(String path, NoOpProgressCallback p){
        super(path, p);
        // The base class is set to skip caching and to load lazily.
        cacheEnabled = false;
        lazyLoad = true;
    }

    @Override
    public ResourceContainer loadResources()
            throws IOException{
        ArchiveEntry fileEntry = archive.getEntry("resources.arsc");
        // A missing resources.arsc is reported as an IOException, never as a null table.
        if (fileEntry == null)
            throw new IOException("Entry not found: resources.arsc");
        InputStream inputStream = fileEntry.openStream();
        ResourceTable table = new ResourceTable();
        Visitor visitor = new Visitor(inputStream);
        table.accept(visitor);
        // The back-reference lets the table reach this package; the new entry copies the original
        // entry's name, time and compression method.
        table.apkPackage = this;
        TableEntry tableEntry = new TableEntry(fileEntry.name, table);
        tableEntry.time = fileEntry.time;
        tableEntry.method = fileEntry.method;
        archive.putEntry(tableEntry);
        return table;
    }

    @Override
    public ResourceContainer getResources(){
        return (ResourceTable) parsedResources;
    }

    @Override
    public boolean equals(Object object){
        if (object == this)
            return true;
        // An exact class check, not instanceof; equality depends only on getName, so the archive
        // path plays no part.
        if (object == null || object.getClass() != ApkPackage.class)
            return false;
        ApkPackage pk = (ApkPackage) object;
        return getName().equals(pk.getName());
    }

    public String getName(){
        checkLoaded();
        String pkgName = getPackageName();
        // Every package without a name yields "", so any two such packages compare equal.
        if (pkgName == null)
            return "";
        StringBuilder builder = androidx.activity.result.StringJoins.builderOf(pkgName, "-");
        // A versionCode of 0 means it has not been read yet; with package "com.a" and code 12, 12
        // is appended after the package-name prefix.
        if (versionCode == 0)
            readManifestInfo();
        return builder.append(versionCode).toString();
    }

    @Override
    public int hashCode(){
        return Objects.hash(ApkPackage.class, getName());
    }

    @Override
    public void setSourceName(String string){
        throw null;
    }

    /**
     * 从清单或资源表中读取应用程序信息
     */
    public void readManifestInfo(){
        if (hasManifest()){
            markup.AndroidManifest manifest = getManifest();
            Integer code = manifest.getIntAttribute(
                    android.R.attr.versionCode);
            // A manifest version code always overwrites the field, while the name fields are set
            // only when still null.
            if (code != null){
                versionCode = code;
            }
            if (versionName == null){
                versionName = manifest.getStringAttribute(
                        android.R.attr.versionName);
            }
            if (packageName == null){
                packageName = manifest.getPackageName();
            }
        }

        if (hasResources()){
            ResourceTable table = (ResourceTable) super.getParsedTable();
            if (table.hasVersionInfo()
                    && versionCode == 0){
                int code = table.getVersionCode();
                if (code != 0){
                    versionCode = code;
                    if (versionName == null)
                        versionName = String.valueOf(code);
                }
            }
            if (packageName == null){
                PackageChunk pkg = table.getMainPackage();
                if (pkg != null)
                    packageName = pkg.getName();
            }
        }
    }

    @Override
    public ResourceContainer getParsedTable(){
        return (ResourceTable) super.getParsedTable();
    }

    public ResourceTable getTable(){
        return (ResourceTable) super.getParsedTable();
    }

    /**
     * 检查APK是否已经加载,目前不做等待
     *
     * @return 总是返回false
     */
    public boolean checkLoaded(){
        // The lock is held only long enough to return; the result is always false.
        synchronized (lock){

            return false;
        }
    }

    @Override
    public String toString(){
        return getName();
    }

    @Override
    public String getPackageName(){
        // While no source gives a package name, every call repeats the read.
        if (packageName == null)
            readManifestInfo();
        return packageName;
    }
}
