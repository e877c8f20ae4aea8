/*
 * Builds small pieces of HTTP responses: a content type chosen from the URL's ending, and two
 * black-background error pages. Both pages pass the requested path, and the unsupported page also
 * passes the method, through escapeHtml before inserting them.
 */
package com.dalrito.gokturkceceviri.gauss.Utility;

public class HttpUtility {
    /**
     * The suffix check is case-sensitive, so "page.HTML" and every non-HTML file such as
     * "style.css" get text/plain.
     */
    public static String getContentType(String fileUrl) {
        if (fileUrl.endsWith(".htm") || fileUrl.endsWith(".html"))
            return "text/html";
        else
            return "text/plain";
    }

    /**
     * The URL is escaped before it goes between the brackets, so markup in a requested path shows
     * as text instead of being rendered.
     */
    public static String createNotfoundPage(String fileUrl) {
        return "<body style='background-color:black; color:white;'><h1>Gauss Server</h1>" +
                "<h3>Requested file not found</h3>" + "[" + escapeHtml(fileUrl) + "]" + "</body>";
    }

    public static String createUnsupportedPage(String method, String fileUrl) {
        return "<body style='background-color:black; color:white;'><h1>Gauss Server</h1>" +
                "<h3>Unsupported request type : "+escapeHtml(method)+"</h3>" + "[" + escapeHtml(fileUrl) + "]" + "</body>";
    }

    /**
     * Returns null for null input, which string concatenation renders as "null". For example, "<a
     * href='x'>" becomes "&lt;a href=&#39;x&#39;&gt;".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
