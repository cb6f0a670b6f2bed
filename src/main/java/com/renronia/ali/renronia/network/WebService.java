/*
 * Holds the web service base URL as a mutable static string.
 */
package com.renronia.ali.renronia.network;

public class WebService {
    public static  String WEBSERVER = "https://api.example/webservice/";

}
