package com.tencent.hyodcommon.biz.offline;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves web pages from the offline package on the device: the file for http(s)://host/path is
 * offline/host/path in the app's files (index.html for a folder). A page or resource that the
 * package holds is answered from it; anything else goes to the network. Once its web view is
 * destroyed, it serves nothing more.
 */
public final class OfflineResourceManager {

    private final File root;
    private final WebView webView;
    public boolean destroyed;

    public OfflineResourceManager(Context context, WebView webView) {
        this.root = new File(context.getFilesDir(), "offline");
        this.webView = webView;
    }

    /** The package's file for this address, or null when the package has none. */
    File offlineFile(String url) {
        if (destroyed || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null || uri.getPath().isEmpty() || uri.getPath().endsWith("/")
                ? (uri.getPath() == null ? "/" : uri.getPath()) + "index.html" : uri.getPath();
        File file = new File(new File(root, String.valueOf(uri.getHost())), path);
        return file.isFile() && insideRoot(file) ? file : null;
    }

    private boolean insideRoot(File file) {
        try {
            return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isOfflineUrl(String url) {
        return offlineFile(url) != null;
    }

    /** Loads the page from the package, keeping its address so that its relative links resolve. */
    public void loadOfflineUrl(String url) {
        if (destroyed) {
            return;
        }
        File file = offlineFile(url);
        if (file == null) {
            webView.loadUrl(url);
            return;
        }
        WebResourceResponse page = interceptRequest(url);
        try {
            InputStream in = page.getData();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            webView.loadDataWithBaseURL(url, out.toString("UTF-8"), page.getMimeType(), "UTF-8", url);
        } catch (IOException e) {
            webView.loadUrl(url);
        }
    }

    /** The package's answer for a request, or null to let it go to the network. */
    public WebResourceResponse interceptRequest(String url) {
        File file = offlineFile(url);
        if (file == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
