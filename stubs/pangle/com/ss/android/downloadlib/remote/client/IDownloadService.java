// Stand-in for the Pangle download library's (com.ss.android.downloadlib.remote.client) IDownloadService: the
// download service's binder interface that DownloadServiceClient binds by action.
package com.ss.android.downloadlib.remote.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {

    void enqueue(DownloadRequest request, DownloadCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadService {

        private static final String DESCRIPTOR = "com.ss.android.downloadlib.remote.client.IDownloadService";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * No download service runs in another process here: a binder gives its service only when that service lives in
         * this process, otherwise null.
         */
        public static IDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDownloadService ? (IDownloadService) local : null;
        }
    }
}
