package shopserver;

/** Tests only: reads the code the stand-in server last texted to the member with that token. */
public final class Sms {

    public static String lastCode(String token) {
        ShopServer server = ShopServer.sServer;
        synchronized (server) {
            return server.mTokens.get(token).smsCode;
        }
    }
}
