/*
 * Callbacks a request uses to report success, or an error code with an error map.
 */
package com.telvofen.cr7selfie.ws;

import java.util.HashMap;

public interface ListenerWebserviceResponse {

    void onSuccess();
    void onError(int errorCode, HashMap<String, String> hashMap);
}
