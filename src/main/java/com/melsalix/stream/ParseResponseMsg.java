/*
 * Reads one RTSP-style response from a stream byte by byte, returns its numeric status code and
 * stores what it finds in ITX's shared static fields. The status line comes first. For 200, 401
 * and 501 the header lines follow, each split into a name and a value by whitespace. For a
 * DESCRIBE request the body is then read using the length header. ITX.command must name the
 * request just sent, since it decides the SEED flag, the digest extraction and whether a body is
 * read.
 */
package com.melsalix.stream;

import android.util.Log;

import com.dorvero.bigbrother.common.ITX;
import com.dorvero.bigbrother.common.Validator;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

public class ParseResponseMsg {
    public static int parse_server_response(InputStream inStream){
        // 2999 is returned for any exception, such as an early end of stream, a missing token or a
        // non-numeric status.
        int status_code = 2999;
        String response = "";

        try {
            char one_byte;

            // status line, up to the CR
            while(true){
                byte temp_byte_one= readByte(inStream);
                if(temp_byte_one ==13) break;
                one_byte = (char) temp_byte_one;

                response += one_byte;
            }

            byte temp_byte_one= readByte(inStream);
            one_byte = (char) temp_byte_one;

            response += one_byte;
            StringTokenizer tokens = new StringTokenizer(response);


            // Skips the protocol token, so the second token must be the code; RTSP/1.0 200 OK
            // gives 200.
            tokens.nextToken();
            String token1 = tokens.nextToken();
            int status = Integer.parseInt(token1);
            status_code = status;

            // Any other code returns right after the status line and leaves its headers unread in
            // the stream.
            if((status == 200) || (status ==  401) || (status == 501)){
                response = "";
                int content_length = 0;
                if(ITX.command.equals("OPTIONS")){
                    // Cleared first, so a response without a matching Security-Type header leaves
                    // it false.
                    ITX.useSEED = false;
                }
                // header lines until an empty line
                while(true){
                    // A CR as the first byte of a line marks the empty line that ends the headers;
                    // its LF is consumed after the loop.
                    byte temp_byte=readByte(inStream);
                    if(temp_byte == 13) break;
                    response += (char) temp_byte;
                    while(true){
                        byte temp_byte_128_temp=readByte(inStream);
                        if(temp_byte_128_temp == 13) break;
                        response += (char) temp_byte_128_temp;
                    }
                    byte temp_byte_128_temp=readByte(inStream);
                    response += (char) temp_byte_128_temp;

                    StringTokenizer newTokens = new StringTokenizer(response);
                    // A header line with a single token makes nextToken throw, which ends in the
                    // 2999 result.
                    token1 = newTokens.nextToken();
                    String token2 = newTokens.nextToken();

                    Log.d("ParseResponseMsg",token1 + token2);
                    if(token1.indexOf("Session") != -1){
                        ITX.RTSPid = token2;
                    }
                    if(token1.indexOf("dst_onoff") != -1){
                        ITX.infoDst = Validator.stringToInt(token2);
                    }
                    if(token1.indexOf("time_zone") != -1){
                        ITX.infoTimeZone = Validator.stringToInt(token2);
                    }
                    // Substring match, so Content-Length sets content_length.
                    if(token1.indexOf("Length") != -1){
                        content_length = Integer.parseInt(token2);
                    }
                    if(ITX.command.equals("OPTIONS")){
                        if ( token1.indexOf("Security-Type") >= 0) {
                            if (token2.indexOf("SEED_128/video1") >= 0) {
                                ITX.useSEED = true;
                            } else {
                                ITX.useSEED = false;
                            }
                        }
                    }

                    if((status == 401) && (ITX.command.equals("DESCRIBE"))){
                        // 14 and 7 are the lengths of the search strings, so each substring starts
                        // right after its opening quote. A line lacking either string is cleared
                        // and skipped.
                        int index_realm_start = response.indexOf("Digest realm=\"");
                        if(index_realm_start == -1) { response = ""; continue; }
                        index_realm_start += 14;
                        int index_realm_end = response.indexOf("\"",index_realm_start);
                        String temp_realm = response.substring(index_realm_start,index_realm_end);

                        int index_nonce_start = response.indexOf("nonce=\"");
                        if(index_nonce_start == -1) { response = ""; continue; }
                        index_nonce_start += 7;
                        int index_nonce_end= response.indexOf("\"",index_nonce_start);
                        String temp_nonce = response.substring(index_nonce_start,index_nonce_end);

                        ITX.realm = temp_realm;
                        ITX.nonce = temp_nonce;
                    }
                    response = "";
                }
                inStream.read();
                if(ITX.command.equals(("DESCRIBE"))){
                    // Stops early at end of stream; the body is kept in response only for the log
                    // below.
                    for(int i=0; i<content_length; i++){
                        int next = inStream.read();
                        if(next == -1) break;
                        one_byte = (char) next;
                        response += one_byte;
                    }
                }
            }

        } catch (Exception e) {
          e.printStackTrace();
          status_code = 2999;
        }



        if(status_code == 200){
            Log.i("ParseResponseMsg", ITX.command + "  " + status_code + "  message : " + response+
                    " \r\n"+stringToHex(response));
        }else{
            Log.e("ParseResponseMsg", ITX.command + "  " + status_code + "  error message : " + response+
                    " \r\n"+stringToHex(response));
        }
        return status_code;
    }

    /**
     * Turns end of stream into EOFException. Without it, read would keep returning -1, which never
     * equals 13, and the line loops would not end.
     */
    private static byte readByte(InputStream inStream) throws IOException {
        int b = inStream.read();
        if (b == -1) {
            throw new EOFException();
        }
        return (byte) b;
    }

    /**
     * Formats each char as hex followed by a space, so AB gives 41 42. Header bytes above 0x7F
     * were sign-extended when cast from byte to char, so byte 0xE9 shows as FFE9.
     */
    private static String stringToHex(String str)

    {
        String result = "";

        for (int i = 0; i < str.length(); i++)

        {
            result += String.format("%02X ", (int) str.charAt(i));
        }
        return result;

    }
}
