/*
 * Carries three string updates (a scene path, a 3D type and a scene JSON) over Binder. A caller
 * turns the service's IBinder into this interface with Stub.asInterface. Across processes, Proxy
 * writes the interface token and one string into a Parcel and transacts with the code for that
 * method. Stub.onTransact checks the token, reads the string and calls the matching method of the
 * service's subclass. Both sides must agree on DESCRIPTOR, on the three transaction codes and on
 * sending exactly one string per call.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of WallLibGdxChangePathService: the preview screens hand the 3D live wallpaper
 * its scene (a resource folder or a custom scene's JSON) and the scene type. Written by hand in
 * the shape aidl generates: Stub is the service side, Stub.asInterface gives the caller's side.
 */
public interface IWallpaperService extends IInterface {

    void updateLocalPath(String path) throws RemoteException;

    void updateLocal3dType(String type) throws RemoteException;

    void updateLocal3dJson(String json) throws RemoteException;

    abstract class Stub extends Binder implements IWallpaperService {
        /**
         * The token each Proxy call writes; enforceInterface rejects a parcel that carries a
         * different one.
         */
        private static final String DESCRIPTOR = "unnamed.IWallpaperService";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION (path, then type, then json), and
         * onTransact's range check depends on that order.
         */
        static final int TRANSACTION_PATH = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_TYPE = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_JSON = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Registers this object as the local interface, so asInterface in the same process finds
         * it through queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service object itself when bound in the same process, otherwise a proxy that sends
         * each call through the binder.
         */
        public static IWallpaperService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWallpaperService) {
                return (IWallpaperService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the three, such as the framework's own transactions, get Binder's
            // default handling.
            if (code < TRANSACTION_PATH || code > TRANSACTION_JSON) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // One string per call, read before dispatch. A null sent by the proxy arrives as null.
            String value = data.readString();
            if (code == TRANSACTION_PATH) {
                updateLocalPath(value);
            } else if (code == TRANSACTION_TYPE) {
                updateLocal3dType(value);
            } else {
                updateLocal3dJson(value);
            }
            // Lets the Proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IWallpaperService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(value);
                    // Flags 0 make this a synchronous call that waits for the reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows on this side an exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Runs in finally, so both parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateLocalPath(String path) throws RemoteException {
                send(TRANSACTION_PATH, path);
            }

            @Override
            public void updateLocal3dType(String type) throws RemoteException {
                send(TRANSACTION_TYPE, type);
            }

            @Override
            public void updateLocal3dJson(String json) throws RemoteException {
                send(TRANSACTION_JSON, json);
            }
        }
    }
}
