/*
 * Sends the handshake request and, when the reply's error code is 0, keeps the auth id and a
 * transformed form of the received token. The inherited execute path sends the request and passes
 * the parsed reply to parseJson, which fills both fields. The getters return null until that has
 * happened. The token goes through encript twice, and toHex turns the resulting characters into
 * lowercase hex.
 */
package com.telvofen.cr7selfie.ws;

import android.content.Context;

import com.telvofen.cr7selfie.common.MyConstants;

import org.json.JSONObject;

public class WS_Handshake extends Webservice {

    /**
     * digits is the hex alphabet that toHex indexes by a nibble value from 0 to 15.
     */
    private String authId, token, digits = "0123456789abcdef";

    public WS_Handshake(Context context, ListenerWebserviceResponse listener) {
        super(context, listener);
        this.url = "https://api.photoapp.example/mobile/handshake";
    }

    public String getAuthId() {
        return authId;
    }

    public String getToken() {
        return token;
    }

    @Override
    protected void parseJson(JSONObject jObject) {

        if(jObject != null)
        {
            try {

                errorCode = jObject.getInt(MyConstants.HAS_ERROR);
                // Results are read only when HAS_ERROR is 0. A missing RESULTS entry throws and
                // marks the call failed. Missing AUTH_ID or TOKEN fields become empty strings
                // through getString.
                if(errorCode == 0){
                    // ok

                    JSONObject jResults = null;

                    //Obtem a entrada de results
                    try{
                        jResults = jObject.getJSONObject(MyConstants.RESULTS);
                        //Verifica se existe entrada de results
                        if(jResults != null){

                            authId = getString(jResults, MyConstants.AUTH_ID);
                            String receivedToken = getString(jResults, MyConstants.TOKEN);
                            // The inner call ORs each char with itself, which leaves the token
                            // unchanged, so it returns the token's bytes in hex. The outer call
                            // XORs the token with that hex string as a key. Example: token "ab"
                            // gives key "6162"; 'a'^'6' is 0x57 and 'b'^'1' is 0x53, so the stored
                            // token is "5753".
                            token = encript(receivedToken,encript(receivedToken,receivedToken, "|"), "^");

                        }

                    }catch (Exception e){
                        success = false;
                    }


                }


            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }
        }else
        {  success = false; }

    }

    /**
     * Combines token char i with key char k, restarting k at 0 whenever the token is longer than
     * the key. The inner for loop stops at the token's end. getBytes uses the platform default
     * charset, so a char above 0x7F can become several bytes before hex encoding.
     */
    private String encript(String token, String key, String action)
    {
        StringBuilder stbStr = new StringBuilder();
        int i = 0 ;

        while( i < token.length() )
        {
            for (int k = 0; k < key.length(); k++, i++)
            {
                if(i >= token.length())
                    break;

                if (action.equals("^"))
                    stbStr.append((char) (token.charAt(i) ^ key.charAt(k)));
                else if (action.equals("&"))
                    stbStr.append((char) (token.charAt(i) & key.charAt(k)));
                else if (action.equals("|"))
                    stbStr.append((char) (token.charAt(i) | key.charAt(k)));
                else if(action.equals(">>"))
                    stbStr.append((char) (token.charAt(i) >> key.charAt(k)));
                else if(action.equals("<<"))
                    stbStr.append((char) (token.charAt(i) << key.charAt(k)));
            }
        }

        String strHexString = stbStr.toString();
        byte[] txtInByte = strHexString.getBytes();
        return  toHex(txtInByte);
    }

    private String toHex(byte[] bytes)
    {
        StringBuffer   buf = new StringBuffer();

        for (int i = 0; i != bytes.length; i++)
        {
            // Masking with 0xff turns a negative byte into 0 to 255, so v >> 4 and v & 0xf are
            // both valid indexes into digits.
            int    v = bytes[i] & 0xff;

            buf.append(digits.charAt(v >> 4));
            buf.append(digits.charAt(v & 0xf));
        }

        return buf.toString();
    }
}
