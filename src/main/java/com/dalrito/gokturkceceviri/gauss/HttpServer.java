/*
 * Serves one accepted connection per instance. run reads only the request line and splits it into
 * method and path. A GET looks the path up through FileUtility and writes the bytes with 200
 * headers, or a 404 page when the file is missing or empty. Any other method gets a 501 page.
 * Streams and socket are then closed. Headers go through a PrintWriter and the body through a
 * BufferedOutputStream, both over the same socket output stream, so headers must be flushed before
 * the body is written.
 */
package com.dalrito.gokturkceceviri.gauss;

import android.util.Log;

import com.dalrito.gokturkceceviri.gauss.Utility.FileUtility;
import com.dalrito.gokturkceceviri.gauss.Utility.HttpUtility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.StringTokenizer;

public class HttpServer implements Runnable {

    static final File WEB_ROOT = new File("/assets/www");
    static final String DEFAULT_FILE = "index.html";
    static final boolean verbose = true;
    private Socket connect;

    public HttpServer(Socket connect) {
        this.connect = connect;
    }

    @Override
    public void run() {
        BufferedReader   in       = null;
        PrintWriter      out      = null;
        BufferedOutputStream dataOut  = null;

        try {
            in  = new BufferedReader(new InputStreamReader(connect.getInputStream()));
            out = new PrintWriter(connect.getOutputStream());
            dataOut = new BufferedOutputStream(connect.getOutputStream());

            // readLine returns null when the client closes before sending a line. Null becomes an
            // empty string, giving zero tokens and an early return; the finally block still closes
            // everything.
            String requestLine    = in.readLine();
            StringTokenizer parse = new StringTokenizer(requestLine == null ? "" : requestLine);
            // "GET /index.html HTTP/1.1" has three tokens, giving method GET and path /index.html.
            // A line with fewer than two tokens gets no response at all.
            if (parse.countTokens() < 2)
                return;
            // Uppercasing makes "get" match GET.
            String method         = parse.nextToken().toUpperCase();
            // Lowercasing means "/Index.HTML" is looked up as "/index.html". Nothing is split off
            // at '?', so a query string stays part of the path.
            String path           = parse.nextToken().toLowerCase();

            if (method.equals("GET")) {
                handleGetRequest(out, dataOut, path);
            } else {
                handleUnsupportedMethod(out, method, path);
            }
        } catch (IOException ioe) {
            // I/O errors are logged only when showErrors is set on the singleton.
            if(GaussServer.get().showErrors)
                Log.e("GAUSS","server I/O error : " + ioe.getMessage());
        } finally {
            closeStreamsAndSocket(in, out, dataOut);
        }
    }
    private void handleGetRequest(PrintWriter out, BufferedOutputStream dataOut, String path) throws IOException {
        // A length of zero or less counts as not found, so an empty file also gets a 404.
        int fileLength = FileUtility.getFileSize(path);
        if(fileLength <= 0){
            handleNotFound(out,dataOut,path);
            return;
        }

        // The body written below is exactly fileLength bytes of this array.
        byte[] fileData = FileUtility.readSource(path,fileLength);
        out.println("HTTP/1.1 200 OK");
        out.println("Server: Gauss Java InApp HTTP Server : 1.0");
        out.println("Date: " + new Date());
        out.println("Content-type: " + HttpUtility.getContentType(path));
        out.println("Content-length: " + fileLength);
        out.println(); // blank line between headers and content, very important !
        // Without this flush the body written through dataOut could reach the socket before the
        // buffered headers.
        out.flush(); // flush character output stream buffer

        dataOut.write(fileData, 0, fileLength);
        dataOut.flush();

        if(GaussServer.get().logMode)
            GaussServer.get().logFunction("GAUSS","Response OK: "+path);
    }

    private void handleUnsupportedMethod(PrintWriter out, String method, String path) {
        String page = HttpUtility.createUnsupportedPage(method,path);
        out.println("HTTP/1.1 501 Not Implemented");
        out.println("Server: Java HTTP Server from Demo : 1.0");
        out.println("Date: " + new Date());
        out.println("Content-type: text/html");
        // getBytes and the PrintWriter both use the platform default charset, so this length
        // matches the bytes actually written by print.
        out.println("Content-length: " + page.getBytes().length);
        out.println(); // blank line between headers and content, very important !
        out.print(page);
        out.flush();

        if(GaussServer.get().logMode)
            GaussServer.get().logFunction("GAUSS","Unsupported Method : "+method+" On Path: "+path);
    }

    private void handleNotFound(PrintWriter out, OutputStream dataOut, String path) {
        String page = HttpUtility.createNotfoundPage(path);

        out.println("HTTP/1.1 404 File Not Found");
        out.println("Server: Java HTTP Server from Demo : 1.0");
        out.println("Date: " + new Date());
        out.println("Content-type: text/html");
        out.println("Content-length: " + page.getBytes().length);
        out.println(); // blank line between headers and content, very important !
        // The 404 page is written as text through the PrintWriter; dataOut is not used here.
        out.print(page);
        out.flush();

        if(GaussServer.get().logMode)
            GaussServer.get().logFunction("GAUSS","Not Found: "+path);
    }

    /**
     * Called from finally on every path, including the early return for a short request line.
     */
    private void closeStreamsAndSocket(BufferedReader in, PrintWriter out, OutputStream dataOut) {
        try {
            in.close();
            out.close();
            dataOut.close();
            connect.close();
        } catch (Exception e) {
            if(GaussServer.get().showErrors)
                Log.e("GAUSS","Error closing stream : " + e.getMessage());
        }

        // This is logged after every connection, even when closing threw.
        if(GaussServer.get().logMode)
            GaussServer.get().logFunction("GAUSS","Connection closed.\n");
    }
}
