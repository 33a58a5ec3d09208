/*
 * Callback for downloads: onResponse receives the saved file path, and onFailure receives an error
 * message.
 */
package com.miratia.poe.ad4a.OnlineDataManager;

public interface ResponseHandler {

    void onResponse(int code, Boolean success, String filepath, String response);
    void onFailure(int code,Boolean success, String msg);
}
