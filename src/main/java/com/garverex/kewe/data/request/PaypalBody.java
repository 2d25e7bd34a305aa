/*
 * Nests a Client block of SDK and platform details and a Response block holding one code, plus a
 * response type string. The nested classes are static, so either block can be built without an
 * outer instance.
 */
package com.garverex.kewe.data.request;

public class PaypalBody {
    public Client client;
    public Response response;
    public String responseType;

    public static class Response {

        public String code;

    }

    public static class Client {
        public String environment;
        public String paypalSdkVersion;
        public String platform;
        public String productName;
    }
}
