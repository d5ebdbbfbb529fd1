/*
 * Uploads one photo as an encoded image field, together with the photo id, auth id and token. It
 * then reads only the reply's error code to decide between onSuccess and onError.
 */
package com.telvofen.cr7selfie.ws;

import android.content.Context;

import com.telvofen.cr7selfie.common.MyConstants;
import com.telvofen.cr7selfie.common.Utils;

import java.util.Map;

import org.json.JSONObject;

public class WS_UploadPhoto extends Webservice {

    private String path, authId, token;
    private int photoId;

    public WS_UploadPhoto(Context context, ListenerWebserviceResponse listener) {
        super(context, listener);
        this.url = "https://api.photoapp.example/mobile/uploadPhoto";
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhotoId(int id) {
        photoId = id;
    }

    public void setToken(String value){
        token = value;
    }

    public void setAuthId(String value){
        authId = value;

    }

    /**
     * Volley calls this when it builds the POST body, so setPath with a non-null value, setAuthId
     * and setToken must come before execute. An empty path sends an empty image field. Otherwise
     * the file goes through Utils.shrinkBitmap with 1024 by 1024 and then Utils.encodeImage.
     */
    @Override
    protected Map<String, String> setParams() {
        Map<String, String> params = super.setParams();

        params.put(MyConstants.PHOTO_ID, String.valueOf(photoId));
        params.put(MyConstants.IMG64, (path.length() > 0) ? Utils.encodeImage(Utils.shrinkBitmap(path, 1024, 1024)) : "");
        params.put(MyConstants.AUTH_ID, authId);
        params.put(MyConstants.ENCRIPTED_TOKEN, token);

        return params;
    }

    /**
     * Behaves like the base parseJson apart from printing the stack trace. A null reply or a
     * missing HAS_ERROR entry marks the call failed.
     */
    @Override
    protected void parseJson(JSONObject jObject) {

        if(jObject != null)
        {
            try {

                errorCode = jObject.getInt(MyConstants.HAS_ERROR);

            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }
        }else
        {  success = false; }

    }

}
