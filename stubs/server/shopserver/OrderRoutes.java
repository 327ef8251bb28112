/*
 * Shop server stand-in: endpoints (see ShopServer).
 */
package shopserver;

class OrderRoutes {
    static void register(ShopServer s) {
    }
}
