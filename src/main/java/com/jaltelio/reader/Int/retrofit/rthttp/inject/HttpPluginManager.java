/*
 * Process-wide holder for the app's IHttpPlugin. getInstance lazily creates a single manager under
 * a class lock, init stores the plugin, and getAppPlugin returns it, which is null until init has
 * run.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.inject;

public class HttpPluginManager {

    private static HttpPluginManager sInstance;
    private IHttpPlugin appPlugin;

    public static HttpPluginManager getInstance() {

        if (sInstance == null) {
            synchronized (HttpPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpPluginManager();
                }
            }
        }
        return sInstance;

    }
    private HttpPluginManager(){}

    public void init(IHttpPlugin plugin) {
        this.appPlugin = plugin;
    }

   public IHttpPlugin getAppPlugin() {
        return appPlugin;
    }

}
