/*
 * Binds to a remote download service through a binder interface and forwards download requests to
 * it, queuing them while a bind is in progress. The service action, the service package and the
 * request package name come from the settings JSON the first time a bind is attempted and are kept
 * in static fields. enqueueRequest calls the service directly when it is present; otherwise it
 * starts or relies on a bind and queues the request. onServiceConnected then flushes that queue
 * and notifies listeners. lock guards the connect, disconnect and enqueue paths.
 */
package com.ss.android.downloadlib.remote.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.downloadlib.addownload.DownloadConfig;
import com.ss.android.socialbase.appdownloader.util.TextCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DownloadServiceClient {
    private static String serviceAction = "";
    private static String servicePackage = "";
    private static String packageName = "";
    private static volatile DownloadServiceClient instance;
    /**
     * Guards service, listeners and the pending queue between the binder callbacks and callers of
     * enqueueRequest.
     */
    public final Object lock = new Object();
    public final List<ConnectionListener> listeners = new ArrayList<>();
    public IDownloadService service;
    private String fallbackName = "";
    private Context context;
    private boolean connectFirst = true;
    private boolean forceBind = false;
    private volatile boolean connected = false;
    private volatile boolean bound = false;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (DownloadServiceClient.this.lock) {
                // The connection flag and the service are set before the queue is flushed, because
                // flushPending calls service directly.
                DownloadServiceClient.this.setConnected(true);
                DownloadServiceClient.this.service = IDownloadService.Stub.asInterface(binder);
                // Queued requests are sent before any listener hears of the connection.
                DownloadServiceClient.this.flushPending();
                for (ConnectionListener listener : DownloadServiceClient.this.listeners) {
                    listener.onConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (DownloadServiceClient.this.lock) {
                DownloadServiceClient.this.setConnected(false);
                DownloadServiceClient.this.service = null;
                for (ConnectionListener listener : DownloadServiceClient.this.listeners) {
                    listener.onDisconnected();
                }
            }
        }
    };

    private DownloadServiceClient() {
    }

    public static DownloadServiceClient getInstance() {
        if (instance == null) {
            synchronized (DownloadServiceClient.class) {
                if (instance == null) {
                    instance = new DownloadServiceClient();
                }
            }
        }

        return instance;
    }

    public boolean bindService(Context context, boolean forceBind) {
        // The decoded values are cached statically, so the settings JSON is read again only while
        // the action is still empty.
        if (TextUtils.isEmpty(serviceAction)) {
            JSONObject jSONObject = DownloadConfig.getSettingsJson();
            String str = jSONObject.optString("s");
            serviceAction = TextCodec.decode(jSONObject.optString("q"), str);
            servicePackage = TextCodec.decode(jSONObject.optString("u"), str);
            packageName = TextCodec.decode(jSONObject.optString("w"), str);
        }
        this.forceBind = forceBind;
        if (context != null) {
            this.context = context.getApplicationContext();
            // Falls back to the host app's own package when the settings give none.
            if (TextUtils.isEmpty(packageName)) {
                packageName = this.context.getPackageName();
            }

            // When a service or a connection already exists, or when context is null, the method
            // reports success without binding.
            if (this.service == null && !this.isConnected()) {
                Intent serviceIntent = this.buildServiceIntent(context);
                if (serviceIntent == null) {
                    return false;
                }
                // BIND_AUTO_CREATE starts the service if needed, and BIND_WAIVE_PRIORITY keeps
                // this bind from raising the remote process's priority. bound records whether the
                // system accepted the bind.
                this.bound = this.context.bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
                return this.bound;
            }
        }

        return true;
    }

    /**
     * Unbinds only when a service or a bind exists. Listeners and queued requests are dropped
     * either way, so queued callbacks are never delivered.
     */
    public void unbind() {
        if (this.service != null || this.bound) {
            this.context.unbindService(this.connection);
            this.service = null;
            this.bound = false;
            this.setConnected(false);
        }

        this.listeners.clear();
        this.pendingCallbacks.clear();
    }

    public Intent buildServiceIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(serviceAction);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
        Intent intentRet = null;
        // Only a single exact match is used; zero or several resolving services give null. The
        // loop then returns null unless that match belongs to servicePackage, and in that case the
        // intent names the component explicitly.
        if (resolveInfos != null && resolveInfos.size() == 1) {
            Iterator<ResolveInfo> iterator = resolveInfos.iterator();

            ResolveInfo info;
            String packageName;
            String serviceName;
            do {
                if (!iterator.hasNext()) {
                    return intentRet;
                }

                info = iterator.next();
                packageName = info.serviceInfo.packageName;
                serviceName = info.serviceInfo.name;
            } while (!DownloadServiceClient.servicePackage.equals(packageName));

            ComponentName componentName = new ComponentName(packageName, serviceName);
            intentRet = new Intent(intent);
            intentRet.setComponent(componentName);
        }

        return intentRet;
    }

    public void enqueueRequest(DownloadRequest request, DownloadCallback callback) {
        synchronized (this.lock) {
            // Every request is stamped with the shared package name, and an empty name is replaced
            // by fallbackName, which starts as "".
            request.packageName = packageName;
            if (TextUtils.isEmpty(request.name)) {
                request.name = this.fallbackName;
            }

            if (this.service != null) {
                try {
                    this.service.enqueue(request, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (this.isConnected() || this.bindService(this.context, this.forceBind)) {
                this.pendingCallbacks.add(Pair.create(request, callback));
            }

        }
    }

    /**
     * Runs under lock from onServiceConnected, right after service is set. A RemoteException skips
     * only that request, the rest are still sent, and then the queue is emptied.
     */
    public void flushPending() {
        for (Pair<DownloadRequest, DownloadCallback> pair : this.pendingCallbacks) {
            try {
                this.service.enqueue(pair.first, pair.second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        this.pendingCallbacks.clear();
    }

    private final List<Pair<DownloadRequest, DownloadCallback>> pendingCallbacks = new ArrayList<>();

    public boolean isConnected() {
        return this.connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Listeners are called while lock is held, right after the connection state changes.
     */
    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }
}
