package shopserver;

/** Tests only: plays the payment provider reporting an order paid to the stand-in server. */
public final class Billing {

    public static void markPaid(String orderSn) {
        ShopServer server = ShopServer.sServer;
        synchronized (server) {
            server.mPaid.add(orderSn);
            for (ShopServer.Order o : server.mOrders) {
                if (o.sn.equals(orderSn) && o.state == ShopServer.UNPAID) {
                    o.state = ShopServer.SHIPPED;
                    o.user.points += o.integral;
                }
            }
        }
    }
}
