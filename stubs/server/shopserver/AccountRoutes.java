/*
 * Shop server stand-in: endpoints (see ShopServer).
 */
package shopserver;

class AccountRoutes {
    static void register(ShopServer s) {
    }
}
