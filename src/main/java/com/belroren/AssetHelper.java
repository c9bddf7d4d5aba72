/*
 * Static helpers for the Android environment: detecting the install platform, giving the data and
 * cache paths, copying the bundled "resources" asset tree into app storage, writing to the
 * clipboard and leaving Bugsnag breadcrumbs. getResourcesDir drives the copy through
 * copyDirorfileFromAssetManager. That method uses createDir and the slash helpers to build paths
 * and copyAssetFile for each file. Copying happens only when the destination folder does not
 * already exist.
 */
package com.belroren;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.ClipboardManager;

import com.mivetix.gartcore.CoreActivity;
import com.bugsnag.android.Bugsnag;

import java.io.File;

public class AssetHelper {

    public static String getPlatformStr()
    {
        // A null installer, as with a sideloaded app, falls back to the device manufacturer.
        // Otherwise an installer package starting with "com.amazon" decides the result.
        String installerPackageName = CoreApplication.getAppContext().getPackageManager().getInstallerPackageName(CoreApplication.getAppContext().getPackageName());
        if (installerPackageName == null) {
            if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Amazon"))
                return "AMAZON";
        } else {
            if (installerPackageName.startsWith("com.amazon"))
                return "AMAZON";
        }
        return "ANDROID";
    }

    public static String getDataDir() {
        return CoreActivity.getActivity().getFilesDir().getPath();
    }
    public static String getCacheDir() {
        return CoreActivity.getActivity().getCacheDir().getPath();
    }
    /**
     * Returns the path of the copied tree. Once the folder exists it is returned as it is, with no
     * copying.
     */
    public static String getResourcesDir () throws java.io.IOException{
        return copyDirorfileFromAssetManager("resources", "resources");
    }

    /**
     * A non-empty listing means a folder with entries. A file, a missing path, an empty folder or
     * any exception all give false.
     */
    public static boolean doesDirectoryExist(String path) {
        AssetManager asset = getAssetManager();
        try
        {
            String[] list = asset.list(path);
            if (list != null && list.length > 0)
                return true;
        } catch(Exception e) {}
        return false;
    }

    /**
     * Children are deleted before the directory itself, because a non-empty directory cannot be
     * deleted.
     */
    private static void RecursiveDelete(File directory) {
        if (directory.isDirectory()) {
            for (File sub : directory.listFiles()) {
                RecursiveDelete(sub);
            }
        }
        directory.delete();
    }

    public static AssetManager getAssetManager(){
        return CoreApplication.getAppContext().getAssets();
    }
    /**
     * The tree is copied only when createDir has just made the destination. For example, the asset
     * "resources/img/a.png" lands at <dataDir>/resources/img/a.png, with the subfolder created by
     * the recursive call.
     */
    private static String copyDirorfileFromAssetManager(String arg_assetDir, String arg_destinationDir) throws java.io.IOException {
        String sDestFolder = getDataDir() + addLeadingSlash(arg_destinationDir);
        if (createDir(new File(sDestFolder))) {
            AssetManager am = CoreApplication.getAppContext().getAssets();
            String[] files = am.list(arg_assetDir);
            for (int i = 0; i < files.length; i++) {
                String fileOrFolderName = files[i];
                String sourceFileOrFolderName = addTrailingSlash(arg_assetDir) + files[i];
                String destinationFileOrFolderName = addTrailingSlash(sDestFolder) + files[i];
                String[] subFiles = am.list(sourceFileOrFolderName);
                // An asset path with no listed children is treated as a file.
                if (subFiles.length == 0) { // Not a folder: It is a file:
                    copyAssetFile(sourceFileOrFolderName, destinationFileOrFolderName);
                } else { // It is a subfolder
                    // The recursion passes a destination relative to the data dir, because the
                    // call prefixes getDataDir again.
                    copyDirorfileFromAssetManager(sourceFileOrFolderName, addTrailingSlash(arg_destinationDir) + fileOrFolderName);
                }
            }
        }
        return sDestFolder;
    }
    private static void copyAssetFile(String assetFilename, String destinationFilename) throws java.io.IOException {
        java.io.InputStream in = CoreApplication.getAppContext().getAssets().open(assetFilename);
        java.io.OutputStream out = new java.io.FileOutputStream(destinationFilename);
        byte[] buf = new byte[1024];
        int len;
        // Data is copied in 1 KB chunks until read returns -1 at the end of the stream.
        while ((len = in.read(buf))> 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
    private static String addTrailingSlash(String path)
    {
        // An empty path is returned unchanged, so it never becomes "/".
        if (path.isEmpty())
            return path;
        if (path.charAt(path.length() - 1) != '/')
        {
            path += "/";
        }
        return path;
    }
    private static String addLeadingSlash(String path)
    {
        // charAt(0) requires a non-empty path.
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        return path;
    }
    /**
     * Returns true only when this call created the directory, and false when it already existed.
     * It throws if a file occupies the path or if mkdirs did not leave a directory.
     */
    private static boolean createDir(File dir) throws java.io.IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new java.io.IOException("Can't create directory, a file is in the way");
            }
            return false;
        }
        dir.mkdirs();
        if (dir.isDirectory() == false) {
            throw new java.io.IOException("Unable to create directory");
        }
        return true;
    }
    public static void copyToClipboard(final String data)
    {
        CoreActivity.getActivity().runOnUiThread((new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Below Honeycomb the older text-only ClipboardManager is used; later versions
                    // store a plain-text ClipData labelled "Copied Text". Any exception is printed
                    // and not rethrown.
                    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ){
                        ClipboardManager clipboard = (ClipboardManager) CoreApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(data);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) CoreApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", data);
                        clipboard.setPrimaryClip(clip);
                    }
                }
                catch (Exception ex)
                {
                    System.out.println(ex);
                }
            }
        }));
    }

    /**
     * Adds a breadcrumb to Bugsnag's trail, which accompanies later error reports.
     */
    public static void leaveBreadcrumb( String s)
    {
        Bugsnag.leaveBreadcrumb(s);
    }
}
