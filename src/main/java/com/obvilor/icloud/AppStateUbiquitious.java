/*
 * Syncs one byte array with Google Play Services app state key 0, deflating it before upload and
 * inflating it after a load. A save made while disconnected is held as pending and starts a
 * connection; onConnected then uploads it and asks for a fresh load. Loaded or conflict data lands
 * in dataReceived, which getData returns straight away, so it stays null until the first
 * asynchronous load finishes. A connection failure with no usable resolution stops connect() from
 * trying again for the life of the object. The owning activity must pass its onActivityResult
 * calls here so that a finished resolution reconnects the client.
 */
package com.obvilor.icloud;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

class AppStateUbiquitious implements
    GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
    OnStateLoadedListener {

    private static final String TAG = "AppStateUbiquitious";

    private Activity activity = null;
    private byte[] dataToSync = null;
    private byte[] dataReceived = null;
    private AppStateClient mAppStateClient = null;
    /**
     * Set when no resolution exists or launching it throws, and never cleared, so later connect()
     * calls only log.
     */
    private boolean connectFailed = false;
    /**
     * Prevents a second connect while one is pending; it stays true while a resolution screen is
     * showing.
     */
    private boolean isConnecting = false;


    private static final int RC_RESOLVE = 435;

    public AppStateUbiquitious( Activity act){ activity = act;}


    @Override
    public void onDisconnected(){
        isConnecting = false;
    }

    @Override
    public void onConnected(Bundle dataBundle){
        isConnecting = false;
        // Pending data from a disconnected save is uploaded first and cleared so it is sent only
        // once; the load that follows reads the state back.
        if(dataToSync != null){
            save(dataToSync);
            dataToSync = null;
        }
        cloudGet();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result){
        // The resolution runs in the activity, and its outcome comes back through onActivityResult
        // with RC_RESOLVE.
        if(result.hasResolution()){

            try{
                result.startResolutionForResult(activity, RC_RESOLVE);
            }
            catch(IntentSender.SendIntentException e){
                Log.i(TAG, "exception starting resolution " + e.toString());
                isConnecting = false;
                connectFailed = true;
            }
        }
        else{
            isConnecting = false;
            connectFailed = true;
        }
    }

    private void connect(){
        if(connectFailed) {
            Log.i(TAG, "Connect failed, don't try connecting again");
        }
        else if(!isConnecting){
            // The client is built once and reused, and it reports both connection and state
            // callbacks to this object.
            if(mAppStateClient == null){
                mAppStateClient = new AppStateClient.Builder(activity, this, this).setScopes("https://www.googleapis.com/auth/appstate").create();
            }
            if(mAppStateClient != null && !mAppStateClient.isConnected()){
                isConnecting = true;
                mAppStateClient.connect();
            }
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        switch(requestCode){
            case RC_RESOLVE:
                if(resultCode == Activity.RESULT_OK){
                    if(mAppStateClient != null){
                        // Connects the client directly, without connect()'s flag checks, once the
                        // user has completed the resolution.
                        mAppStateClient.connect();
                    }
                }
                break;
        }
    }

    public void cloudGet(){
        if(mAppStateClient != null && mAppStateClient.isConnected()){
            // Loads key 0 asynchronously, and the result arrives at onStateLoaded or
            // onStateConflict.
            mAppStateClient.loadState(this, 0);
        }
    }

    /**
     * Returns true only when compressed data was handed to the client. When disconnected, only the
     * latest array is kept as pending, so a later save replaces an earlier one; null data while
     * connected uploads nothing and returns false.
     */
    public boolean save(byte[] data){
        if(mAppStateClient != null && mAppStateClient.isConnected()){
            if(data != null){
                try{
                    byte[] compressedData = deflate(data);
                    mAppStateClient.updateState(0, compressedData); // should really use key properly
                    return true;
                }
                catch(IOException e){
                    Log.e(TAG, "Exception saving data" + e);
                }
            }
        }
        else{
            dataToSync = data;
            connect();
        }
        return false;
    }

    @Override
    public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] remoteData){
        try{
            // If inflating fails, dataReceived keeps its old value, but the conflict is still
            // resolved with the raw remote bytes.
            dataReceived = inflate(remoteData);
        }
        catch(IOException e){
            Log.e(TAG, "IOException getting data in conflict" + e);
        }

        //There are two means of resolving a conflict between two versions of data, merging it together, or discarding one version or the other.
        //In this instance, we choose to keep only the remote value. passing remoteData keeps remoteData
        mAppStateClient.resolveState(this, stateKey, resolvedVersion, remoteData);
    }

    @Override
    public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
        switch(statusCode) {
            case AppStateClient.STATUS_OK:
                try{
                    dataReceived = inflate(localData);
                }
                catch(IOException e){
                    Log.e(TAG, "IOException getting data " + e);
                }
                break;
            // Status 2 gets a reconnect, and any other non-OK code is only logged.
            case 2:
                mAppStateClient.reconnect();
                break;
            default:
                Log.i(TAG, "Error " + statusCode + " in onStateLoaded");
        }
    }

    /**
     * connect() does nothing once the client is connected, so this returns the cached value
     * without reloading.
     */
    public byte[] getData(){
        connect();
        return dataReceived;
    }



    private byte[] inflate(byte[] data) throws IOException{

        ByteArrayInputStream bais = null;
        InflaterInputStream dfi = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        bais = new ByteArrayInputStream(data);
        dfi = new InflaterInputStream(bais);
        byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int nRead = 0;
        // read returns -1 at end of stream; each pass copies up to 2048 inflated bytes.
        while ((nRead = dfi.read(buf)) > -1) {
            byteArrayOutputStream.write(buf, 0, nRead);
        }
        dfi.close();
        bais.close();
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();

    }


    private byte[] deflate(byte[] data) throws IOException{
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // finish marks the input as complete so that deflate drains all output until finished()
        // turns true. For example, 3000 compressed bytes are written in two passes, 2048 and then
        // 952.
        deflater.finish();
        byte[] buffer = new byte[2048];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (!deflater.finished()) {
            int len = deflater.deflate(buffer);
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byteArrayOutputStream.close();
        byte[] returnData = byteArrayOutputStream.toByteArray();
        // Frees the native zlib memory held by the Deflater.
        deflater.end();
        return returnData;
    }
}
