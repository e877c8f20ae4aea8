/*
 * Runs a singleton HTTP server bound to the loopback address. init creates the instance, with
 * logFunction wired to Log.i, and stores it where get returns it. start binds a ServerSocket and
 * launches an accept thread. stop clears isActive and closes the socket. Each accepted connection
 * is handed to an HttpServer on its own thread. The accept thread and HttpServer read state
 * through get() rather than a captured reference, so calling init again changes the instance they
 * see.
 */
package com.dalrito.gokturkceceviri.gauss;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public abstract class GaussServer {

    /**
     * Assigned only in init; get returns null before init is called.
     */
    private static GaussServer singletonGaussServer;
    public boolean isActive;
    public String connectionString;
    int port;
    Thread activeThread = null;
    ServerSocket serverConnect = null;
    public Context appContext = null;

    boolean logMode     = true;
    public  boolean showErrors;

    public static GaussServer init(int port , Context appContext){
        // An anonymous subclass is created here because the class is abstract and its constructor
        // private.
        singletonGaussServer =  new GaussServer(port,appContext) {
            @Override
            public void logFunction(String tag,String logMessage) {
                Log.i(tag,logMessage);
            }
        };
        return singletonGaussServer;
    }

    public static GaussServer get(){
        return singletonGaussServer;
    }

    public abstract void logFunction(String tag, String logMessage);



    private GaussServer(int port,Context appContext){
        this.port       = port;
        this.appContext = appContext;
        buildConnectionString();
    }

    public void start(){
        isActive     = true;
        try {
            serverConnect = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            isActive = false;
            Log.e("GAUSS","Server Connection error : " + e.getMessage());
            return;
        }
        activeThread = runnableGaussInstance();
        activeThread.start();
    }

    public void stop(){
        // Closing the socket makes a blocked accept throw an IOException, which ends the accept
        // loop through its catch block.
        isActive = false;
        try {
            if (serverConnect != null)
                serverConnect.close();
        } catch (IOException e) {
            Log.e("GAUSS","Server Connection error : " + e.getMessage());
        }
    }

    public void buildConnectionString(){
        connectionString = "http://127.0.0.1:" + Integer.toString(port);
    }

    //  RUNNABLE GAUSS HTTP SERVER
    private Thread runnableGaussInstance(){
        return  new Thread(new Runnable() {
            public void run() {
                try {
                    GaussServer self       = GaussServer.get();

                    ServerSocket serverConnect = self.serverConnect;
                    serverConnect.setReuseAddress(true);

                    // The bound port is read back so the connection string matches it; with a
                    // requested port of 0 this replaces 0 with the port the system chose.
                    self.port = serverConnect.getLocalPort();
                    self.buildConnectionString();


                    if(self.logMode)
                        self.logFunction("GAUSS", "Gauss server started on port : "+Integer.toString(self.port));

                    // we listen until user halts server execution
                    while (GaussServer.get().isActive) {
                        // accept blocks until a client connects, so isActive is checked again only
                        // after each connection arrives.
                        HttpServer myServer = new HttpServer(serverConnect.accept());
                        if(self.logMode)
                            self.logFunction("GAUSS", "Gauss server started on port : "+Integer.toString(self.port));

                        // Each connection gets a new thread with no pooling or limit.
                        Thread thread = new Thread(myServer);
                        thread.start();
                    }

                } catch (IOException e) {
                    Log.e("GAUSS","Server Connection error : " + e.getMessage());
                }
            }
        });
    }

}
